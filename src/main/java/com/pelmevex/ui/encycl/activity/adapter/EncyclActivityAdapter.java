/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelmevex.ui.encycl.activity.adapter;

public class EncyclActivityAdapter {
}
