/*
 * Declares an empty class with no fields or methods.
 */
package com.pelmevex.ui.activity.adapter.holder;

public class CategorySubMenuAdapterHolder {
}
