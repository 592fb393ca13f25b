package trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import components.BannerAdHolder;
import components.ComponentDefinition;

/**
 * Returns the registrar's components in their original order. Each named component's factory is
 * wrapped in a trace section.
 */
public class ComponentTraceWrapper implements BannerAdHolder {

    @Override
    public List<ComponentDefinition<?>> wrapComponents(ComponentRegistrar registrar) {
        final List<ComponentDefinition<?>> wrapped = new ArrayList<>();
        for (ComponentDefinition<?> component : registrar.getComponents()) {
            final String section = component.getName();
            // Components without a name are added unchanged.
            if (section != null) {
                // The lambda uses this final copy because the loop variable is reassigned.
                final ComponentDefinition<?> original = component;
                component =
                    original.withFactory(
                        container -> {
                            // The finally block ends the section even if the factory throws, so
                            // begin and end calls stay balanced.
                            try {
                                TraceUtils.beginSection(section);
                                return original.factory().create(container);
                            } finally {
                                TraceUtils.endSection();
                            }
                        });
            }
            wrapped.add(component);
        }

        return wrapped;
    }
}
