// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv.IndexableEntity): a row grouped by the first
// letter (of the pinyin) of getFieldIndexBy(); the layout hands back the pinyin it computed.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
