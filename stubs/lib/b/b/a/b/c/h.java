// Stand-in for the Android ORM library the app was compiled against: a where clause (conditions joined by AND, values bound).
package b.b.a.b.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class h {
    private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=");

    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public static h c() {
        return new h();
    }

    public h a(String column, String op, Object value) {
        if (!OPS.contains(op)) {
            throw new IllegalArgumentException("unsupported operator " + op);
        }
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        clause.append('"').append(column.replace("\"", "\"\"")).append('"');
        if (value != null) {
            clause.append(' ').append(op).append(" ?");
            args.add(String.valueOf(value));
        } else if (op.equals("=")) {
            clause.append(" IS NULL");
        } else if (op.equals("!=") || op.equals("<>")) {
            clause.append(" IS NOT NULL");
        } else {
            throw new IllegalArgumentException("null value for " + op);
        }
        return this;
    }

    // For the database: the SQL after WHERE ("" when there is no condition) and its arguments.
    public String whereClause() {
        return clause.toString();
    }

    public String[] whereArgs() {
        return args.toArray(new String[0]);
    }
}
