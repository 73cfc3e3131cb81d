package unnamed;

/**
 * Server address, from the system properties server.host and server.port.
 */
public class Config {

    public static Config server = new Config(System.getProperty("server.host"), System.getProperty("server.port"));

    public String host;
    public int port;

    private Config(String host, String port) {
        this.host = (host != null) ? host : "localhost";
        this.port = (port != null) ? Integer.parseInt(port) : 8080;
    }
}
