// Stand-in for the androidx.databinding.DataBinderMapperImpl that the data-binding compiler generates
// for an app (not served by any registry): the merged mapper DataBindingUtil asks.
package androidx.databinding;

/**
 * Holds the app's mapper, com.calvozo.gogonetpas.AppDataBinderMapper, with its dependencies. The
 * app's mapper is loaded by name so that this runtime compiles apart from the app.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    static final String APP_MAPPER = "com.calvozo.gogonetpas.AppDataBinderMapper";

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + APP_MAPPER, e);
        }
    }
}
