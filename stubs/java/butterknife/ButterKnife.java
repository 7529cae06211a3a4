// Stand-in for ButterKnife's runtime (both generations the tree's generated binders use: 7.x ViewBinder/Finder and 8+ _ViewBinding/Unbinder).
package butterknife;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Constructor;

public final class ButterKnife {
    private ButterKnife() {
    }

    /** 7.x binder written for a target class (Target$$ViewBinder). */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    /** 7.x view lookup on the source handed to bind (a View or an Activity). */
    public enum Finder {
        VIEW, ACTIVITY;

        /**
         * This stub picks by the source's runtime type whatever the constant is; in ButterKnife 7
         * each constant has its own findView, VIEW casting to View.
         */
        protected View findView(Object source, int id) {
            if (source instanceof Activity) return ((Activity) source).findViewById(id);
            return ((View) source).findViewById(id);
        }

        public <T> T findOptionalView(Object source, int id, String who) {
            return castView(findView(source, id), id, who);
        }

        public <T> T findRequiredView(Object source, int id, String who) {
            T view = findOptionalView(source, id, who);
            if (view == null) {
                throw new IllegalStateException("Required view with id " + id + " for " + who + " was not found.");
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            try {
                return (T) view;
            } catch (ClassCastException e) {
                throw new IllegalStateException("View " + id + " for " + who + " was of the wrong type.", e);
            }
        }
    }

    public static Unbinder bind(Activity target) {
        return bind(target, target.getWindow().getDecorView());
    }

    public static Unbinder bind(View target) {
        return bind(target, target);
    }

    public static Unbinder bind(Object target, Activity source) {
        return bind(target, source.getWindow().getDecorView());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Unbinder bind(final Object target, View source) {
        // This stub tries _ViewBinding, then $$ViewBinder, caching nothing; ButterKnife 8 looks
        // only for _ViewBinding and caches the constructor.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Class<?> binding = Class.forName(c.getName() + "_ViewBinding", true, c.getClassLoader());
                Constructor<?> ctor = binding.getConstructor(c, View.class);
                return (Unbinder) ctor.newInstance(target, source);
            } catch (ClassNotFoundException ignored) {
                // try the 7.x binder
            } catch (Exception e) {
                throw new RuntimeException("Unable to bind " + target.getClass().getName(), e);
            }
            try {
                Class<?> binderClass = Class.forName(c.getName() + "$$ViewBinder", true, c.getClassLoader());
                final ViewBinder binder = (ViewBinder) binderClass.getDeclaredConstructor().newInstance();
                binder.bind(Finder.VIEW, target, source);
                return () -> binder.unbind(target);
            } catch (ClassNotFoundException ignored) {
                // look at the superclass
            } catch (Exception e) {
                throw new RuntimeException("Unable to bind " + target.getClass().getName(), e);
            }
        }
        return Unbinder.EMPTY;
    }
}
