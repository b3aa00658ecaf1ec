package androidx.databinding;

/**
 * Loaded by name by DataBindingUtil; normally generated. Merges the app's mapper, which lists
 * the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * DataBindingUtil finds this class by its name, so the package, the class name and the no-arg
     * constructor must stay.
     */
    DataBinderMapperImpl() {
        // Only the app mapper is added; the merged mapper reaches the acore and library mappers
        // through its dependencies.
        addMapper(new com.ant.app.DataBinderMapperImpl());
    }
}
