// Stand-in for the SOAP client library the app was compiled against: the request object (method name and parameters).
package c.a.c;

import java.util.ArrayList;
import java.util.List;

public class h {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public h(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void n(String name, Object value) {
        names.add(name);
        values.add(value);
    }
}
