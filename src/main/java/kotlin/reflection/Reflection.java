package kotlin.reflection;

import app.reflect.TypedAnnotated;

public final class Reflection {
    public static final ReflectionFactory factory;

    public static final TypedAnnotated[] emptyKClasses;

    public static KClassImpl createKClass(Class jClass) {
        return new KClassImpl(jClass);
    }



    static {
        // Use the full reflection implementation when it is on the classpath, else the basic factory.
        ReflectionFactory impl = null;
        try {
            String className = "kotlin.reflect.jvm.internal.ReflectionFactoryImpl";
            Class<?> implClass = Class.forName(className);
            // Any failure to load, create or cast the class leaves impl null, so the basic factory
            // below is used instead.
            impl = (ReflectionFactory) ((impl = (ReflectionFactory) implClass.newInstance()) instanceof ReflectionFactory ? impl : null);
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }

        factory = (ReflectionFactory)(impl != null ? impl : new ReflectionFactory());

        // One shared empty array, so callers need not allocate their own.
        TypedAnnotated[] classArray = new TypedAnnotated[0];
        emptyKClasses = classArray;
    }
}
