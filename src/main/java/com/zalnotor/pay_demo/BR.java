package com.zalnotor.pay_demo;

/**
 * Binding variable ids; 0 means every property, the rest name one variable each.
 */
public class BR {
  public static final int _all = 0;

  public static final int transactionViewModel = 1;

  public static final int viewModel = 2;
}
