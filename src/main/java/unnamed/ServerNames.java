package unnamed;

/**
 * Display names of the five servers. Slot i matches LoginState slot i.
 */
public final class ServerNames
{
	public static String[] names = { "Server 1", "Server 2", "Server 3", "Server 4", "Server 5" };
}
