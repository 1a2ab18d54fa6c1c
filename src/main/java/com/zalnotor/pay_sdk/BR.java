package com.zalnotor.pay_sdk;

/**
 * Binding variable ids, the same values as the app's BR.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 2;
}
