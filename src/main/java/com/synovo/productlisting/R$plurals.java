/*
 * Constant for the plural-aware result count text, resolved with Resources.getQuantityString.
 */
package com.synovo.productlisting;

public abstract class R$plurals {

  public static final int result_count = 2131820562;
}
