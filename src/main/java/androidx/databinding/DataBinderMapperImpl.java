package androidx.databinding;

/**
 * The app's root mapper, which DataBindingUtil loads by this name (a build with data binding
 * generates it): it hands every layout to the app module's mapper and that mapper's dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new ai.galdenix.agentclaw.DataBinderMapperImpl());
  }
}
