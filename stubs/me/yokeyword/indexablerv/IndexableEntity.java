// TEMP stand-in for IndexableRecyclerView's IndexableEntity (beans helper only; not committed).
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
