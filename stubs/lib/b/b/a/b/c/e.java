// Stand-in for the Android ORM library the app was compiled against: a select of an entity class's table.
package b.b.a.b.c;

public class e {
    private final Class<?> type;
    private final h where = h.c();

    private e(Class<?> type) {
        this.type = type;
    }

    public static e a(Class<?> type) {
        return new e(type);
    }

    public e d(String column, String op, Object value) {
        where.a(column, op, value);
        return this;
    }

    // For the database.
    public Class<?> entityClass() {
        return type;
    }

    public h where() {
        return where;
    }
}
