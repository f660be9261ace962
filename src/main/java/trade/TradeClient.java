package trade;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.AppConfig;
import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;
import util.ByteUtil;
import util.CipherKey;
import util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public final class TradeClient implements DataListener
{
    private boolean busy = false;
    TradeCallback callback;
    private TradeSession packetBuffer;
    private CipherKey cipher;
    Context context;


    String pendingBody;

    boolean connecting;

    private int commandCode;

    private Handler handler = new MessageHandler(this);

    private boolean idle;

    public TradeClient()
    {
        this.commandCode = -1;

        this.idle = true;
        this.connecting = false;
        this.packetBuffer = new TradeSession();
        this.cipher = new CipherKey();
        this.packetBuffer.getClass();
        this.cipher.setKey("012345678901234567890123".getBytes());
    }

    private void sendPacket(byte[] paramArrayOfByte, TradeCallback paramTradeCallback)
    {
        LoadManager.getInstance().setResource(null);
        this.callback = paramTradeCallback;
        this.idle = false;
        Resource localResource = new Resource(this, AppConfig.userName, paramArrayOfByte);
        LoadManager.getInstance().disableReuse();
        LoadManager.getInstance().setResource(localResource);
    }

    byte[] buildPacket(String paramString1, String paramString2, int paramInt1, int paramInt2)
    {
    this.packetBuffer.resultCode = paramString1;
    this.packetBuffer.setSerial(paramInt1, paramInt2);
    this.packetBuffer.trailer = StringUtils.padInt(paramString2.getBytes().length, 4);
    byte[] arrayOfByte2 = ByteUtil.concatBytes(this.packetBuffer.buildRequest(), paramString2.getBytes());
    byte[] arrayOfByte1;
    // codes 98 and 99 are sent unencrypted
    if ((paramString1.equals("98")) || (paramString1.equals("99")))
        arrayOfByte1 = ByteUtil.concatBytes("||".getBytes(), arrayOfByte2);
    else
        arrayOfByte1 = ByteUtil.concatBytes("||".getBytes(), this.cipher.encrypt(arrayOfByte2));
        return arrayOfByte1;
    }

    final void sendPacketDirect(byte[] paramArrayOfByte, TradeCallback paramTradeCallback)
    {
        LoadManager.getInstance().setResource(null);
        this.callback = paramTradeCallback;
        Resource localResource = new Resource(this, AppConfig.userName, paramArrayOfByte);
        LoadManager.getInstance().disableReuse();
        LoadManager.getInstance().setResource(localResource);
    }

    // minute of the day shifted by the configured offset; true from 09:00 to 16:30
    static boolean isTradingHours()
    {
        Calendar localCalendar = Calendar.getInstance();
        int i = localCalendar.get(11);
        int j = localCalendar.get(12);
        int k = (i * 60 + j + AppConfig.sessionCount + 1440) % 1440;
        boolean m = false;
    if ((k > 539) && (k < 991))
        m = true;
        return m;
    }

    public final void reset()
    {
    this.connecting = false;
    this.busy = false;
    LoadManager.reset();
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, int paramInt2, TradeCallback paramTradeCallback)
        {
            this.commandCode = 4128;
            sendPacketDirect(buildPacket("03", String.valueOf(paramInt1)+"\000"+paramString1+"\000"+paramString2+"\000"+"\000\001", paramInt2, 15), paramTradeCallback);

        }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, int paramInt2, String paramString3, String paramString4, int paramInt3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4119;

    if (paramString3 == null)
        paramString3 = "";
    if (paramString4 == null)
        paramString4 = "";

    byte[] arrayOfByte = buildPacket("46", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramInt2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + "\001", paramInt3, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, TradeCallback paramTradeCallback)
    {
        this.commandCode = 4100;

        byte[] arrayOfByte = buildPacket("20", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "\001", 0, 0);

        sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, String paramString3, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4169;

    byte[] arrayOfByte = buildPacket("55", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + "\001", paramInt2, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, String paramString3, int paramInt2, String paramString4, int paramInt3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4115;

    byte[] arrayOfByte = buildPacket("42", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramInt2 + "\000" + paramString4 + "\000" + "\001", paramInt3, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, String paramString3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4103;

    byte[] arrayOfByte = buildPacket("08", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt2, int paramInt3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4101;

    byte[] arrayOfByte = buildPacket("11", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramInt2 + "\000" + "\001", paramInt3, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4098;

    byte[] arrayOfByte = buildPacket("05", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "\000" + paramString3 + "\000" + paramString4 + "\000" + "\000" + "\001", paramInt2, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt2, String paramString5, String paramString6, int paramInt3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4112;

    byte[] arrayOfByte = buildPacket("13", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramInt2 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramInt3 + "\000" + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4097;

    byte[] arrayOfByte = buildPacket("07", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + 1 + "\000" + "\000" + "\000" + "ax_android_ax01_1.0.0.1_010" + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4117;

    byte[] arrayOfByte = buildPacket("44", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, TradeCallback paramTradeCallback)
    {
        commandCode = 4163;
        String str = String.valueOf(paramInt) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + "\000" + "\001";
        System.out.println("" + str);
        byte[] arrayOfByte = buildPacket("z9", str, 0, 0);
        sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4113;

    byte[] arrayOfByte = buildPacket("33", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + "\001", paramInt2, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, TradeCallback paramTradeCallback)
    {
        commandCode = 4164;
        byte[] arrayOfByte = buildPacket("z4", String.valueOf(paramInt) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + "\001", 0, 0);
        sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4105;

    byte[] arrayOfByte = buildPacket("35", String.valueOf(paramInt) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + paramString8 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4110;

    String str = String.valueOf(paramInt) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + paramString8 + "\000" + paramString9 + "\000" + "\001";

    System.out.println("sBody:" + str);

    byte[] arrayOfByte = buildPacket("01", str, 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4116;
    if (paramString6 == null)
        paramString6 = "";

    byte[] arrayOfByte = buildPacket("43", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + "" + "\000" + paramString8 + "\000" + paramString9 + "\000" + paramString10 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }


    public final void sendRequest(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, boolean paramBoolean, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4108;

    String str = String.valueOf(paramInt) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + "\001";

    byte[] arrayOfByte = buildPacket("31", str, 0, 0);

    // during trading hours the request goes through a background thread instead
    if ((!isTradingHours()) || (!paramBoolean))
        sendPacketDirect(arrayOfByte, paramTradeCallback);
    else if (!this.connecting)
    {
        this.pendingBody = str;
        this.callback = paramTradeCallback;
        this.connecting = true;
        new ProtocolPollThread(this).start();
    }
    }

    public final void sendRequest(int paramInt, String paramString1, String paramString2, boolean paramBoolean, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4167;

    byte[] arrayOfByte = buildPacket("s1", String.valueOf(paramInt) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "AXZQ" + "\000" + (paramBoolean ? "JSGF" : "TSZLB") + "\000" + "QDDZXY" + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void setContext(Context paramContext)
    {
        this.context = paramContext;
    }

    public final void sendRequest(TradeCallback paramTradeCallback)
    {
        this.commandCode = 4129;

        sendPacket(buildPacket("98", "000\000" + "\001", 0, 0), paramTradeCallback);
    }

    public final void setToken(String paramString)
    {
        this.packetBuffer.requestType = paramString;
    }

    public final void requestKeepAlive(String paramString, TradeCallback paramTradeCallback)
    {
        this.commandCode = 4130;

        sendPacket(buildPacket("99", paramString + "\000" + "\001", 0, 0), paramTradeCallback);
    }

    public final void sendRequest(String paramString1, String paramString2, float paramFloat1, float paramFloat2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4161;

    byte[] arrayOfByte = buildPacket("85", "6\000" + paramString1 + "\000" + paramString2 + "\000" + 0 + "\000" + paramFloat1 + "\000" + paramFloat2 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(String paramString1, String paramString2, int paramInt, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4160;

    byte[] arrayOfByte = buildPacket("72", "6\000" + paramString1 + "\000" + paramString2 + "\000" + "\001", paramInt, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(String paramString1, String paramString2, int paramInt, String paramString3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4151;

    String str = "6\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + "\001";

    System.out.println(str);

    byte[] arrayOfByte = buildPacket("68", str, paramInt, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(String paramString1, String paramString2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4144;

    byte[] arrayOfByte = buildPacket("67", String.valueOf(6) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "\000" + "\000" + "ax_android_ax01_1.0.0.1_010" + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(String paramString1, String paramString2, String paramString3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4132;

    byte[] arrayOfByte = buildPacket("39", paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt1, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4149;

    byte[] arrayOfByte = buildPacket("65", "6\000" + paramString1 + "\000" + paramString2 + "\000" + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramInt1 + "\000" + "\001", paramInt2, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4147;

    byte[] arrayOfByte = buildPacket("63", "6\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + "\001", paramInt, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendRequest(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4164;

    byte[] arrayOfByte = buildPacket("z1", paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + paramString8 + "\000" + paramString9 + "\000" + paramString10 + "\000" + paramString11 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    @Override
    public final void onData(byte[] data){
    try
    {
    byte[] arrayOfByte2 = ByteUtil.copyRange(data, 2, data.length - 2);
    byte[] arrayOfByte1 = arrayOfByte2;

    if ((!this.packetBuffer.resultCode.equals("98")) && (!this.packetBuffer.resultCode.equals("99")))
        arrayOfByte1 = this.cipher.decrypt(arrayOfByte2);
        this.packetBuffer.parseResponse(arrayOfByte1);
        arrayOfByte2 =ByteUtil.copyRange(arrayOfByte1, 80, Integer.valueOf(this.packetBuffer.trailer).intValue());

        ResultData result = new ResultData();
        byte[] arrayOfByte = {1};
        try
        {
            result.code = new String(ByteUtil.copyRange(arrayOfByte2, 0, 4), "UTF-8");
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
        }

        if (result.code.equals("6005"))
        {
            throw new RuntimeException();
        }

        int msgSize = ByteUtil.indexOfBytes(arrayOfByte2, arrayOfByte) - 5;
        try
        {
            result.message = new String(ByteUtil.copyRange(arrayOfByte2, 5, msgSize), "UTF-8");
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException2)
        {

        }

        int i = ++msgSize + 5;
        if (i < arrayOfByte2.length - 1)
        {
            int j = arrayOfByte2.length - i;
        try
        {
            result.rows = StringUtils.splitTable(new String(ByteUtil.copyRange(arrayOfByte2, i, j), "UTF-8"), "\001", "\000");
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException3)
        {
        }

        }

        this.callback.onSessionResult(this.packetBuffer, result);
    }
    catch (RuntimeException localRuntimeException)
    {
        localRuntimeException.printStackTrace();


        Message localMessage = new Message();
        localMessage.obj = "当前网络连接异常，请重新登陆交易重试！";
        this.handler.sendMessage(localMessage);
    }
    }


    public final int getCommandCode()
    {
       return this.commandCode;
    }

    public final void sendTrade(int paramInt1, String paramString1, String paramString2, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4106;

    byte[] arrayOfByte = buildPacket("21", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "\000" + "\001", paramInt2, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(int paramInt1, String paramString1, String paramString2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4104;

    byte[] arrayOfByte = buildPacket("34", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "\000" + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(int paramInt1, String paramString1, String paramString2, String paramString3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4107;
    byte[] arrayOfByte = buildPacket("02", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4099;

    byte[] arrayOfByte = buildPacket("06", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "\000" + paramString3 + "\000" + paramString4 + "\000" + "\000" + "\001", paramInt2, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4162;

    byte[] arrayOfByte = buildPacket("z2", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString3 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4157;

    byte[] arrayOfByte = buildPacket("51", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + "\000" + paramString5 + "\000" + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4164;
    String str = String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + "\000" + "\001";
    System.out.println("" + str);
    byte[] arrayOfByte = buildPacket("zc", str, 0, 0);
    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4156;

    byte[] arrayOfByte = buildPacket("50", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + paramString8 + "\000" + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4146;

    byte[] arrayOfByte = buildPacket("61", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + paramString8 + "\000" + paramString9 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, boolean paramBoolean, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4109;

    String str = String.valueOf(paramInt) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + "\001";
    byte[] arrayOfByte = buildPacket("32", str, 0, 0);

    // during trading hours the request goes through a background thread instead
    if ((!isTradingHours()) || (!paramBoolean))
        sendPacketDirect(arrayOfByte, paramTradeCallback);
    else if (!this.connecting)
    {
        this.pendingBody = str;
        this.callback = paramTradeCallback;
        this.connecting = true;
        new ProtocolPingThread(this).start();
    }
    }

    public final void sendTrade(int paramInt, String paramString1, String paramString2, boolean paramBoolean, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4168;

    byte[] arrayOfByte = buildPacket("s2", String.valueOf(paramInt) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "AXZQ" + "\000" + (paramBoolean ? "JSGF" : "TSZLB") + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void showAlertDialog(String paramString)
    {
        try
        {
            new AlertDialog.Builder(this.context).setCancelable(false).setTitle("提示").setMessage(paramString).setPositiveButton("确定", new ReturnToLoginListener(this)).show();
            return;
        }
        catch (Throwable localThrowable)
        {
            System.out.println("===>Trade2BankActivity showAlertDialog:" + localThrowable.toString());
        }
    }

    public final void sendTrade(String paramString1, String paramString2, int paramInt, String paramString3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4152;

    byte[] arrayOfByte = buildPacket("69", "6\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + "\001", paramInt, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(String paramString1, String paramString2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4148;

    byte[] arrayOfByte = buildPacket("64", "6\000" + paramString1 + "\000" + paramString2 + "\000" + "" + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(String paramString1, String paramString2, String paramString3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4145;

    byte[] arrayOfByte = buildPacket("62", String.valueOf(6) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendTrade(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4150;

    byte[] arrayOfByte = buildPacket("66", "6\000" + paramString1 + "\000" + paramString2 + "\000" + "\000" + paramString3 + "\000" + paramString4 + "\000" + "\000" + "\001", paramInt, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    @Override
    public final void onClose()
    {
        this.connecting = false;
        this.busy = false;
        this.callback.onClose();
    }

    public final void sendCancel(int paramInt1, String paramString1, String paramString2, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4114;

    byte[] arrayOfByte = buildPacket("41", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + 0 + "\000" + "\001", paramInt2, 5);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendCancel(int paramInt1, String paramString1, String paramString2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4159;

    byte[] arrayOfByte = buildPacket("19", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendCommand(int paramInt1, String paramString1, String paramString2, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4137;

    byte[] arrayOfByte = buildPacket("18", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "\000" + "\001", paramInt2, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendCommand(int paramInt1, String paramString1, String paramString2, TradeCallback paramTradeCallback)
    {
        String str = String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "\001";
        this.commandCode = 4158;
        byte[] arrayOfByte = buildPacket("49", str, 0, 0);
        sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendCancel(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4121;

    byte[] arrayOfByte = buildPacket("48", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramInt2 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendQuery(int paramInt, String paramString1, String paramString2, String paramString3, TradeCallback paramTradeCallback)
    {
    sendRequest(paramInt, paramString1, paramString2, paramString3, "", "", "", "", true, paramTradeCallback);
    }

    public final void sendQuery(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4102;

    byte[] arrayOfByte = buildPacket("09", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + "\001", paramInt2, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendQuery(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4165;

    byte[] arrayOfByte = buildPacket("z3", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendQuery(String paramString1, String paramString2, int paramInt, String paramString3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4154;

    byte[] arrayOfByte = buildPacket("71", "6\000" + paramString1 + "\000" + paramString2 + "\000" + "\000" + paramString3 + "\000" + "\001", paramInt, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendQuery(String paramString1, String paramString2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4160;

    byte[] arrayOfByte = buildPacket("84", "6\000" + paramString1 + "\000" + paramString2 + "\000" + 0 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendQuery(String paramString1, String paramString2, String paramString3, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4153;

    byte[] arrayOfByte = buildPacket("70", "6\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    @Override
    public final void onError()
    {
        this.connecting = false;
        this.busy = false;
        this.callback.onError();
    }

    public final void sendOrder(int paramInt1, String paramString1, String paramString2, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4118;

    byte[] arrayOfByte = buildPacket("45", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "" + "\000" + "" + "\000" + "\001", paramInt2, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendOrder(int paramInt1, String paramString1, String paramString2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4111;

    byte[] arrayOfByte = buildPacket("12", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + "\000" + "\000" + "\001", 0, 0);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void sendOrder(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt2, TradeCallback paramTradeCallback)
    {
    this.commandCode = 4120;

    if (paramString3 == null)
        paramString3 = "";
    if (paramString4 == null)
        paramString4 = "";

    byte[] arrayOfByte = buildPacket("47", String.valueOf(paramInt1) + "\000" + paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + paramString4 + "\000" + "" + "\000" + "" + "\000" + "\001", paramInt2, 15);

    sendPacketDirect(arrayOfByte, paramTradeCallback);
    }

    public final void release()
    {
        this.packetBuffer.reset();
    }
}
