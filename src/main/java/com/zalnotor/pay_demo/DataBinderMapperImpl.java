package com.zalnotor.pay_demo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalnotor.pay_demo.databinding.LandingFragmentBindingImpl;
import com.zalnotor.pay_demo.databinding.ProductExampleFragmentBindingImpl;
import com.zalnotor.pay_demo.databinding.SubscriptionExampleFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps layout ids to binding classes for this module and hands other ids to the mappers listed in
 * collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_LANDINGFRAGMENT = 1;

  private static final int LAYOUT_PRODUCTEXAMPLEFRAGMENT = 2;

  private static final int LAYOUT_SUBSCRIPTIONEXAMPLEFRAGMENT = 3;

  /**
   * Keys are layout resource ids, values the local constants above; get returns 0 for an unknown
   * id, which the checks below treat as no match.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalnotor.pay_demo.R.layout.landing_fragment, LAYOUT_LANDINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalnotor.pay_demo.R.layout.product_example_fragment, LAYOUT_PRODUCTEXAMPLEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalnotor.pay_demo.R.layout.subscription_example_fragment, LAYOUT_SUBSCRIPTIONEXAMPLEFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout is not owned by this module, so null lets another mapper try.
    if(localizedLayoutId > 0) {
      // The root tag names both layout and variant; a missing tag means the view was not inflated
      // from a binding layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LANDINGFRAGMENT: {
          // Only the "_0" variant exists, so any other tag is rejected rather than bound to the
          // wrong class.
          if ("layout/landing_fragment_0".equals(tag)) {
            return new LandingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for landing_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PRODUCTEXAMPLEFRAGMENT: {
          if ("layout/product_example_fragment_0".equals(tag)) {
            return new ProductExampleFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for product_example_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONEXAMPLEFRAGMENT: {
          if ("layout/subscription_example_fragment_0".equals(tag)) {
            return new SubscriptionExampleFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_example_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty or null array yields no binding instead of indexing past the end.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // None of these layouts is a merge layout, so after the tag check no multi-view binding is
    // ever returned.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Zero signals an unknown tag, matching the miss value of the lookups.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids outside 0 to 2.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // These mappers are consulted for layouts whose ids this class does not know.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalnotor.pay_sdk.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Must stay in step with the constants in BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "transactionViewModel");
      sKeys.put(2, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/landing_fragment_0", com.zalnotor.pay_demo.R.layout.landing_fragment);
      sKeys.put("layout/product_example_fragment_0", com.zalnotor.pay_demo.R.layout.product_example_fragment);
      sKeys.put("layout/subscription_example_fragment_0", com.zalnotor.pay_demo.R.layout.subscription_example_fragment);
    }
  }
}
