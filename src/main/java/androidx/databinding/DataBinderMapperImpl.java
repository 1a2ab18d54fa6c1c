package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil loads; the app's mapper brings in the SDK's and the
 * adapters' through its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zalnotor.pay_demo.DataBinderMapperImpl());
  }
}
