package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: it hands each layout to the mapper of the module that owns
 * it (what the data-binding compiler writes for an app; no such compiler runs in this build).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.drateza.coreui.DataBinderMapperImpl());
  }
}
