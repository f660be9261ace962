package core;

import app.network.DataListener;

/**
 * 行情报文回调输送类
 */
final class QuoteCallback implements DataListener {

    private QuoteDataEngine client;

    QuoteCallback(QuoteDataEngine client) {
        this.client = client;
    }

    @Override
    public final void onData(byte[] data) {
        // Exceptions from onMessage are swallowed so that they never reach the network listener's
        // caller.
        try {
            client.onMessage(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClose() {
        System.out.println("Quote cancel!");
    }


    @Override
    public final void onError() {
        client.onError("连接超时！");
        System.out.println("Quote timeout!");
    }


}
