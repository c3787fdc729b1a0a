// Stand-in for com.gyf.barlibrary.ImmersionBar: the app only declares fields of this type.
package com.gyf.barlibrary;

public class ImmersionBar {
}
