package com.zalnotor.pay_demo;

/**
 * Empty class.
 */
public class DataBindingTriggerClass {
}
