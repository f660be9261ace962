package standin;

/**
 * Starts every stand-in server on 127.0.0.1 with the ports the start-up configuration names:
 * start-up, device login and web pages on 8889, push on 1920, quotes on 8088 (HTTP) and 8110
 * (socket), trade on 8090. Stop with Ctrl-C.
 */
public final class StandIns {
    public static void main(String[] args) throws Exception {
        new StartupServer(8889);
        new PushServer(1920);
        new QuoteServer(8088, 8110);
        new TradeServer(8090);
        System.out.println("stand-ins listening on 127.0.0.1");
        Thread.currentThread().join();
    }
}
