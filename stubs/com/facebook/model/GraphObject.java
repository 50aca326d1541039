// Stand-in for the Facebook SDK 3.x com.facebook.model.GraphObject: a Graph API object, read through typed
// interfaces whose getters name its properties (getPostId() reads "post_id").
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public interface GraphObject {

    <T extends GraphObject> T cast(Class<T> graphObjectClass);

    final class Factory {
        private Factory() {
        }

        public static GraphObject create(Map<String, Object> properties) {
            return create(GraphObject.class, new HashMap<String, Object>(properties));
        }

        static <T extends GraphObject> T create(final Class<T> type, final Map<String, Object> map) {
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String name = method.getName();
                    if (name.equals("cast")) {
                        @SuppressWarnings("unchecked")
                        Class<GraphObject> to = (Class<GraphObject>) args[0];
                        return create(to, map);
                    }
                    if (name.equals("toString")) {
                        return "GraphObject" + map;
                    }
                    if (name.equals("hashCode")) {
                        return map.hashCode();
                    }
                    if (name.equals("equals")) {
                        return proxy == args[0];
                    }
                    if (name.startsWith("get") && name.length() > 3 && (args == null || args.length == 0)) {
                        return map.get(property(name.substring(3)));
                    }
                    // Setters and every other method throw here, while the SDK's proxies also set
                    // properties through set methods.
                    throw new UnsupportedOperationException(name);
                }
            };
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
        }

        /** "PostId" names the property "post_id". */
        private static String property(String camel) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < camel.length(); i++) {
                char c = camel.charAt(i);
                if (Character.isUpperCase(c)) {
                    if (i > 0) {
                        out.append('_');
                    }
                    out.append(Character.toLowerCase(c));
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }
    }
}
