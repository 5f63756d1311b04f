/*
 * Stand-in for the company's ERP (SQL Server, reached through jTDS): a java.sql.Driver that answers
 * the jTDS URL of 127.0.0.1:PORT/DATABASE with the app's four stored procedures, computed from the
 * tables of stubs/erp-seed.csv and changed in memory. A real SQL Server cannot run here.
 * Connection, PreparedStatement and ResultSet are proxies with just the calls the app makes.
 */
package stubs;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ErpStub implements Driver {

    public static final String IP = "127.0.0.1", PORT = "1433", DATABASE = "ERP_CIE", USER = "mercadito", PASSWORD = "reparto";
    private static final Pattern PROCEDURE = Pattern.compile("^EXECUTE ERP_CIE\\.dbo\\.(\\w+)");

    /** Table name to rows; a row maps column to value as text. */
    public final Map<String, List<Map<String, String>>> tables = new HashMap<>();

    /** Loads the seed and puts this driver in front of every other for the jTDS URLs. */
    public static ErpStub start() throws Exception {
        ErpStub erp = new ErpStub();
        String table = null;
        String[] columns = null;
        for (String line : Files.readAllLines(Paths.get("stubs/erp-seed.csv"), StandardCharsets.UTF_8)) {
            if (line.startsWith("# ")) {
                table = line.substring(2);
                columns = null;
            } else if (columns == null) {
                columns = line.split(";", -1);
            } else {
                String[] values = line.split(";", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++)
                    row.put(columns[i], values[i]);
                erp.tables.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
            }
        }
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        for (Driver driver : Collections.list(DriverManager.getDrivers()))
            if (driver instanceof ErpStub || driver.getClass().getName().startsWith("net.sourceforge.jtds"))
                DriverManager.deregisterDriver(driver);
        DriverManager.registerDriver(erp);
        return erp;
    }

    public List<Map<String, String>> rows(String table, Predicate<Map<String, String>> filter) {
        synchronized (tables) {
            return tables.get(table).stream().filter(filter).collect(Collectors.toList());
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        // Only this exact URL is accepted, while jTDS's own driver accepts any jdbc:jtds: URL;
        // another host, port or database therefore finds no driver.
        return url.equals("jdbc:jtds:sqlserver://" + IP + ":" + PORT + "/" + DATABASE);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        if (!USER.equals(info.getProperty("user")) || !PASSWORD.equals(info.getProperty("password")))
            throw new SQLException("Login failed for user '" + info.getProperty("user") + "'.");
        // The connection answers only prepareStatement and close; any other Connection call, such
        // as setAutoCommit, throws UnsupportedOperationException, where a jTDS connection would
        // carry it out.
        return proxy(Connection.class, (method, args) -> {
            switch (method) {
                case "prepareStatement": return statement((String) args[0]);
                case "close": return null;
                default: throw new UnsupportedOperationException(method);
            }
        });
    }

    private PreparedStatement statement(String sql) throws SQLException {
        Matcher matcher = PROCEDURE.matcher(sql);
        // Only SQL that starts with EXECUTE ERP_CIE.dbo. and a procedure name is accepted, and
        // anything else is refused already at prepareStatement, while SQL Server would run other
        // statements too.
        if (!matcher.find())
            throw new SQLException("Incorrect syntax: " + sql);
        String procedure = matcher.group(1);
        Map<Integer, Object> parameters = new HashMap<>();
        List<List<Map<String, String>>> results = new ArrayList<>();
        int[] current = {0};
        return proxy(PreparedStatement.class, (method, args) -> {
            switch (method) {
                case "setInt": case "setBoolean": case "setString": case "setDouble":
                    parameters.put((Integer) args[0], args[1]);
                    return null;
                case "execute":
                    results.addAll(call(procedure, parameters));
                    return !results.isEmpty();
                case "executeQuery":
                    results.addAll(call(procedure, parameters));
                    return resultSet(results.get(0));
                case "getResultSet": return current[0] < results.size() ? resultSet(results.get(current[0])) : null;
                case "getMoreResults": return ++current[0] < results.size();
                case "getUpdateCount": return -1;
                case "close": return null;
                default: throw new UnsupportedOperationException(method);
            }
        });
    }

    private List<List<Map<String, String>>> call(String procedure, Map<Integer, Object> p) throws SQLException {
        synchronized (tables) {
            switch (procedure) {
                case "Relaciones_Embarque_Mercadito": return relations((Integer) p.get(1), (Boolean) p.get(2), (Boolean) p.get(3));
                case "Marca_Detalle_Reparto_Entregado_2023": return mark((Integer) p.get(1), (String) p.get(3), (Boolean) p.get(6));
                case "Sube_Foto_Detalle_Reparto_2023": return photo((Integer) p.get(1), (String) p.get(4));
                case "Login_Mercadito": return List.of(rows("usuarios", u -> u.get("nombre").equals(p.get(1)) && u.get("password").equals(p.get(2))));
                default: throw new SQLException("Could not find stored procedure '" + procedure + "'.");
            }
        }
    }

    /** Shipments, their customer stops, their invoices and the invoices' articles, in that order. */
    private List<List<Map<String, String>>> relations(int user, boolean allData, boolean supervisor) {
        List<Map<String, String>> shipments = rows("embarques", s -> supervisor || s.get("chofer").equals(String.valueOf(user)));
        List<String> ids = shipments.stream().map(s -> s.get("embarque")).collect(Collectors.toList());
        List<Map<String, String>> invoices = rows("detalles", d -> ids.contains(d.get("embarque")) && (allData || d.get("recibio").equals("En Reparto")));
        List<Map<String, String>> stops = rows("clientes", c -> invoices.stream().anyMatch(d ->
                same(c, d, "embarque", "cliente", "agente_levanta_pedido", "domicilio_entrega") && c.get("fecha_texto").equals(d.get("fecha_promesa"))));
        List<Map<String, String>> articles = rows("articulos", a -> invoices.stream().anyMatch(d -> same(a, d, "embarque", "folio", "tipo")));
        return List.of(shipments, stops, invoices, articles);
    }

    private static boolean same(Map<String, String> a, Map<String, String> b, String... columns) {
        for (String column : columns)
            if (!a.get(column).equals(b.get(column)))
                return false;
        return true;
    }

    /** An invoice "En Reparto" becomes "Completo", or "Reembarcar" with the comment. */
    private List<List<Map<String, String>>> mark(int detalle, String comment, boolean delivered) {
        List<Map<String, String>> found = rows("detalles", d -> d.get("detalle").equals(String.valueOf(detalle)) && d.get("recibio").equals("En Reparto"));
        for (Map<String, String> invoice : found) {
            invoice.put("recibio", delivered ? "Completo" : "Reembarcar");
            invoice.put("comentarios", comment);
        }
        return exito(!found.isEmpty());
    }

    private List<List<Map<String, String>>> photo(int detalle, String url) {
        List<Map<String, String>> found = rows("detalles", d -> d.get("detalle").equals(String.valueOf(detalle)));
        found.forEach(invoice -> invoice.put("url", url));
        return exito(!found.isEmpty());
    }

    private static List<List<Map<String, String>>> exito(boolean ok) {
        return List.of(List.of(Map.of("exito", ok ? "1" : "0")));
    }

    private static ResultSet resultSet(List<Map<String, String>> rows) {
        int[] current = {-1};
        return proxy(ResultSet.class, (method, args) -> {
            if (method.equals("next"))
                return ++current[0] < rows.size();
            if (method.equals("close"))
                return null;
            // Columns are read only by name, and a getter called before next fails with
            // IndexOutOfBoundsException; a real ResultSet also reads by index and throws
            // SQLException there.
            String value = rows.get(current[0]).get((String) args[0]);
            if (value == null)
                throw new SQLException("Invalid column name '" + args[0] + "'.");
            switch (method) {
                case "getString": return value;
                case "getInt": return value.isEmpty() ? 0 : Integer.parseInt(value);
                case "getDouble": return value.isEmpty() ? 0.0 : Double.parseDouble(value);
                case "getBoolean": return value.equals("1") || value.equals("true");
                default: throw new UnsupportedOperationException(method);
            }
        });
    }

    interface Handler {
        Object handle(String method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(ErpStub.class.getClassLoader(), new Class<?>[]{type},
                (self, method, args) -> handler.handle(method.getName(), args));
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // This stub gives no properties, while jTDS describes its connection properties here; the
        // versions below are a fixed 1.0, not the driver's own.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getGlobal();
    }
}
