// Stand-in for androidx.databinding.DataBindingComponent, which the Android Gradle plugin's data binding
// compiler generates into each app (it is in no served artifact). With no instance binding adapters the
// generated interface is empty; the committed DataBinderMapperImpl names it.
package androidx.databinding;

public interface DataBindingComponent {
}
