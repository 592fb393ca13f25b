/*
 * Wraps each named Firebase component from a registrar so that building its instance runs inside
 * an Android trace section labelled with the component name. Components without a name are added
 * unchanged, and the list keeps the registrar's order.
 */
package trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrarProcessor;

public class ComponentTraceWrapper implements ComponentRegistrarProcessor {

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        final List<Component<?>> wrapped = new ArrayList<>();
        for (Component<?> component : registrar.getComponents()) {
            final String section = component.getName();
            if (section != null) {
                @SuppressWarnings("unchecked")
                final Component<Object> original = (Component<Object>) component;
                // The new factory closes over the original component, so it still reaches the
                // original factory and the section name captured for this pass of the loop.
                component =
                    original.withFactory(
                        container -> {
                            // The finally block ends the section even when create throws, so every
                            // begin on the thread still has its matching end.
                            try {
                                TraceUtils.beginSection(section);
                                return original.getFactory().create(container);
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
