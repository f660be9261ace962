/*
 * Turns trading calls into framed request packets for one trade server, and turns the server's
 * replies back into result objects for a callback. Each sender records a numeric command code and
 * joins its fields with NUL bytes, ending with a \001 byte. It passes that body to buildPacket,
 * which stamps the shared TradeSession header, encrypts unless the function code is 98 or 99, and
 * prefixes "||". LoadManager then carries the packet as a Resource that reports back to this
 * object. onData reverses the framing and uses the function code left by the latest buildPacket to
 * decide on decryption, so only one request should be outstanding at a time.
 */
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
    /**
     * Receives onSessionResult, onClose and onError for the current exchange. Every send
     * overwrites it, so a reply is always delivered to whichever caller sent last, not necessarily
     * the one whose request produced it.
     */
    TradeCallback callback;
    /**
     * Shared header state for both directions: buildPacket writes resultCode, the serial and
     * trailer before each request, and onData reads resultCode and trailer back when the reply
     * arrives.
     */
    private TradeSession packetBuffer;
    /**
     * Encrypts outgoing plaintext in buildPacket and decrypts replies in onData, in both cases
     * skipped for function codes 98 and 99.
     */
    private CipherKey cipher;
    /**
     * Needed only by showAlertDialog; it stays null until setContext is called.
     */
    Context context;


    /**
     * Request body kept for the background thread started in the trading-hours path; the thread
     * receives this client, not the built packet.
     */
    String pendingBody;

    /**
     * Guards the trading-hours path so a second background thread is not started while one is
     * already running; reset, onClose and onError clear it.
     */
    boolean connecting;

    /**
     * Starts at -1 and is overwritten by each sender. Several senders store the same value (4164
     * for z4, z1 and zc; 4160 for 72 and 84), so it does not identify the function code uniquely.
     */
    private int commandCode;

    /**
     * Receives the error Message that onData posts when a reply cannot be parsed or carries code
     * 6005.
     */
    private Handler handler = new MessageHandler(this);

    private boolean idle;

    /**
     * Starts with no command recorded and not connecting, with a fresh session header and cipher.
     * The key must be in place before buildPacket encrypts any request other than 98 or 99.
     */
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

    /**
     * Used only by the 98 and 99 requests. It matches sendPacketDirect except that it also marks
     * the client as not idle. The current resource is cleared before the callback is swapped and
     * the new Resource installed.
     */
    private void sendPacket(byte[] packet, TradeCallback callback)
    {
        LoadManager.getInstance().setResource(null);
        this.callback = callback;
        this.idle = false;
        Resource resource = new Resource(this, AppConfig.tradeUrl, packet);
        LoadManager.getInstance().disableReuse();
        LoadManager.getInstance().setResource(resource);
    }

    /**
     * The header and body are built here, but nothing is sent. Setting resultCode here is what
     * later tells onData whether the reply is encrypted.
     */
    byte[] buildPacket(String functionCode, String body, int page, int pageSize)
    {
    this.packetBuffer.resultCode = functionCode;
    // page and pageSize go into the session serial. Callers pass 0/0 for single-shot requests, 15
    // for most paged lists, and 5 for one cancel list.
    this.packetBuffer.setSerial(page, pageSize);
    // The trailer is the body length in bytes under the default charset, not its character count,
    // formatted to width 4 by padInt. For example, a 23-byte body gives a four-character trailer
    // holding 23.
    this.packetBuffer.trailer = StringUtils.padInt(body.getBytes().length, 4);
    // The plaintext is the session header followed by the raw body. Encryption covers both, while
    // the "||" prefix added next stays outside it, which is why onData drops the first two bytes
    // before decrypting.
    byte[] plain = ByteUtil.concatBytes(this.packetBuffer.buildRequest(), body.getBytes());
    byte[] packet;
    // codes 98 and 99 are sent unencrypted
    if ((functionCode.equals("98")) || (functionCode.equals("99")))
        packet = ByteUtil.concatBytes("||".getBytes(), plain);
    else
        packet = ByteUtil.concatBytes("||".getBytes(), this.cipher.encrypt(plain));
        return packet;
    }

    final void sendPacketDirect(byte[] packet, TradeCallback callback)
    {
        LoadManager.getInstance().setResource(null);
        this.callback = callback;
        Resource resource = new Resource(this, AppConfig.tradeUrl, packet);
        LoadManager.getInstance().disableReuse();
        LoadManager.getInstance().setResource(resource);
    }

    // minute of the day shifted by the configured offset; true from 09:00 to 16:30
    static boolean isTradingHours()
    {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Adding 1440 before the modulo keeps the result non-negative when the offset is negative.
        // At 00:10 with an offset of -30, this gives (10 - 30 + 1440) % 1440 = 1420, which is
        // outside the window. The window 540..990 inclusive is 09:00 to 16:30.
        int minuteOfDay = (hour * 60 + minute + AppConfig.clockOffsetMinutes + 1440) % 1440;
        boolean inHours = false;
    if ((minuteOfDay > 539) && (minuteOfDay < 991))
        inHours = true;
        return inHours;
    }

    /**
     * Only the flags and the LoadManager state are cleared. callback, commandCode and the session
     * header keep their values until the next send.
     */
    public final void reset()
    {
    this.connecting = false;
    this.busy = false;
    LoadManager.reset();
    }

    /**
     * Every sendRequest overload differs only by parameter types, so the signature alone chooses
     * the function code. Here it is 03, paged 15 per page, with an empty field before the \001
     * terminator.
     */
    public final void sendRequest(int userType, String userName, String password, int page, TradeCallback callback)
        {
            this.commandCode = 4128;
            sendPacketDirect(buildPacket("03", String.valueOf(userType)+"\000"+userName+"\000"+password+"\000"+"\000\001", page, 15), callback);

        }

    public final void sendRequest(int userType, String userName, String password, int cancellableOnly, String fromDate, String toDate, int page, TradeCallback callback)
    {
    this.commandCode = 4119;

    // A null would otherwise be concatenated as the text "null". An empty string sends an empty
    // field instead.
    if (fromDate == null)
        fromDate = "";
    if (toDate == null)
        toDate = "";

    byte[] packet = buildPacket("46", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + cancellableOnly + "\000" + fromDate + "\000" + toDate + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    /**
     * The shortest user request carries user type, name and password only, with no paging (0, 0).
     */
    public final void sendRequest(int userType, String userName, String password, TradeCallback callback)
    {
        this.commandCode = 4100;

        byte[] packet = buildPacket("20", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + "\001", 0, 0);

        sendPacketDirect(packet, callback);
    }

    /**
     * Paged but with pageSize 0, unlike the other paged lists, which pass 15.
     */
    public final void sendRequest(int userType, String userName, String password, String accountState, int page, TradeCallback callback)
    {
    this.commandCode = 4169;

    byte[] packet = buildPacket("55", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + accountState + "\000" + "\001", page, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(int userType, String userName, String password, String companyId, int fundState, String extra, int page, TradeCallback callback)
    {
    this.commandCode = 4115;

    byte[] packet = buildPacket("42", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + companyId + "\000" + fundState + "\000" + extra + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    /**
     * Both the old and the new password travel in the same body, so they are encrypted together
     * with the header.
     */
    public final void sendRequest(int userType, String userName, String oldPassword, String newPassword, TradeCallback callback)
    {
    this.commandCode = 4103;

    byte[] packet = buildPacket("08", String.valueOf(userType) + "\000" + userName + "\000" + oldPassword + "\000" + newPassword + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(int userType, String userName, String password, String fromDate, String toDate, int flowKind, int page, TradeCallback callback)
    {
    this.commandCode = 4101;

    byte[] packet = buildPacket("11", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + fromDate + "\000" + toDate + "\000" + flowKind + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(int userType, String userName, String password, String fromDate, String toDate, int page, TradeCallback callback)
    {
    this.commandCode = 4098;

    // The empty fields before fromDate and after toDate keep the dates at fixed positions in the
    // NUL-separated body.
    byte[] packet = buildPacket("05", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + "\000" + fromDate + "\000" + toDate + "\000" + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    /**
     * The two passwords, the amount and the numeric codes are sent as plain decimal text in one
     * encrypted body. direction and currency are ints rendered by String.valueOf.
     */
    public final void sendRequest(int userType, String fundAccount, String password, String bankId, String bankCode, int direction, String bankPassword, String amount, int currency, TradeCallback callback)
    {
    this.commandCode = 4112;

    byte[] packet = buildPacket("13", String.valueOf(userType) + "\000" + fundAccount + "\000" + password + "\000" + bankId + "\000" + bankCode + "\000" + direction + "\000" + bankPassword + "\000" + amount + "\000" + currency + "\000" + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(int userType, String userName, String password, String verCodeOption, String dynamicPassword, TradeCallback callback)
    {
    this.commandCode = 4097;

    // After dynamicPassword the body carries a literal 1, two empty fields and a fixed client
    // string, in that order.
    byte[] packet = buildPacket("07", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + verCodeOption + "\000" + dynamicPassword + "\000" + 1 + "\000" + "\000" + "\000" + "ax_android_ax01_1.0.0.1_010" + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(int userType, String userName, String password, String paramString3, String paramString4, String paramString5, TradeCallback callback)
    {
    this.commandCode = 4117;

    byte[] packet = buildPacket("44", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(int userType, String userName, String password, String paramString3, String market, String productCode, String productRate, TradeCallback callback)
    {
        commandCode = 4163;
        String body = String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + paramString3 + "\000" + market + "\000" + productCode + "\000" + productRate + "\000" + "\000" + "\001";
        System.out.println("" + body);
        byte[] packet = buildPacket("z9", body, 0, 0);
        sendPacketDirect(packet, callback);
    }

    /**
     * All eight fields after the password are strings passed through as given, and the list is
     * paged 15 per page.
     */
    public final void sendRequest(int userType, String userName, String password, String bankId, String bankCode, String moneyType, String fromDate, String toDate, int page, TradeCallback callback)
    {
    this.commandCode = 4113;

    byte[] packet = buildPacket("33", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + bankId + "\000" + bankCode + "\000" + moneyType + "\000" + fromDate + "\000" + toDate + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(int userType, String userName, String password, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, TradeCallback callback)
    {
        commandCode = 4164;
        byte[] packet = buildPacket("z4", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + "\001", 0, 0);
        sendPacketDirect(packet, callback);
    }

    public final void sendRequest(int userType, String userName, String password, String paramString3, String homeTel, String mobileTel, String paramString6, String paramString7, String paramString8, TradeCallback callback)
    {
    this.commandCode = 4105;

    byte[] packet = buildPacket("35", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + paramString3 + "\000" + homeTel + "\000" + mobileTel + "\000" + paramString6 + "\000" + paramString7 + "\000" + paramString8 + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    /**
     * Here the first int is the market, not a user type, and the order fields follow the password
     * in a fixed order ending with appointment.
     */
    public final void sendRequest(int market, String holder, String password, String code, String business, String quantity, String price, String priceType, String seat, String appointment, TradeCallback callback)
    {
    this.commandCode = 4110;

    String body = String.valueOf(market) + "\000" + holder + "\000" + password + "\000" + code + "\000" + business + "\000" + quantity + "\000" + price + "\000" + priceType + "\000" + seat + "\000" + appointment + "\000" + "\001";

    System.out.println("sBody:" + body);

    byte[] packet = buildPacket("01", body, 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(int userType, String userName, String password, String fundType, String companyId, String fundCode, String transferOutCode, String amount, String optType, String tradeType, String extra, TradeCallback callback)
    {
    this.commandCode = 4116;
    // A null transferOutCode becomes an empty field rather than the text "null". A further empty
    // field is always inserted after amount.
    if (transferOutCode == null)
        transferOutCode = "";

    byte[] packet = buildPacket("43", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + fundType + "\000" + companyId + "\000" + fundCode + "\000" + transferOutCode + "\000" + amount + "\000" + "" + "\000" + optType + "\000" + tradeType + "\000" + extra + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }


    /**
     * The packet is built even when it is not sent directly, so the session header already
     * reflects function 31 before the background thread runs.
     */
    public final void sendRequest(int userType, String userName, String password, String code, String paramString4, String paramString5, String business, String paramString7, boolean pollInTradingHours, TradeCallback callback)
    {
    this.commandCode = 4108;

    String body = String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + code + "\000" + paramString4 + "\000" + paramString5 + "\000" + business + "\000" + paramString7 + "\000" + "\001";

    byte[] packet = buildPacket("31", body, 0, 0);

    // during trading hours the request goes through a background thread instead
    if ((!isTradingHours()) || (!pollInTradingHours))
        sendPacketDirect(packet, callback);
    else if (!this.connecting)
    {
        // The callback is stored here because sendPacketDirect is not called on this path. If
        // connecting is already true, the whole call is dropped and neither the callback nor
        // pendingBody changes.
        this.pendingBody = body;
        this.callback = callback;
        this.connecting = true;
        new ProtocolPollThread(this).start();
    }
    }

    public final void sendRequest(int market, String holder, String password, boolean fatalRisk, TradeCallback callback)
    {
    this.commandCode = 4167;

    // The boolean chooses between two literal values for the fifth field. The other literals are
    // sent unchanged.
    byte[] packet = buildPacket("s1", String.valueOf(market) + "\000" + holder + "\000" + password + "\000" + "AXZQ" + "\000" + (fatalRisk ? "JSGF" : "TSZLB") + "\000" + "QDDZXY" + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * This is the only sender with no user fields: a fixed body is sent unencrypted through
     * sendPacket, and onData also skips decryption because resultCode stays "98" until the next
     * buildPacket.
     */
    public final void sendRequest(TradeCallback callback)
    {
        this.commandCode = 4129;

        sendPacket(buildPacket("98", "000\000" + "\001", 0, 0), callback);
    }

    /**
     * The value is stored on the shared session and kept for every later packet until it is set
     * again or release resets the session.
     */
    public final void setToken(String requestType)
    {
        this.packetBuffer.requestType = requestType;
    }

    public final void requestKeepAlive(String areaId, TradeCallback callback)
    {
        this.commandCode = 4130;

        // The area id is the single body field. Function 99 is neither encrypted nor decrypted,
        // and sendPacket marks the client busy.
        sendPacket(buildPacket("99", areaId + "\000" + "\001", 0, 0), callback);
    }

    public final void sendRequest(String userName, String password, float financingLimit, float shortLimit, TradeCallback callback)
    {
    this.commandCode = 4161;

    // The leading "6" takes the slot where other overloads put userType. The floats are rendered
    // by Float.toString, so 1000f is sent as "1000.0".
    byte[] packet = buildPacket("85", "6\000" + userName + "\000" + password + "\000" + 0 + "\000" + financingLimit + "\000" + shortLimit + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(String userName, String password, int page, TradeCallback callback)
    {
    this.commandCode = 4160;

    byte[] packet = buildPacket("72", "6\000" + userName + "\000" + password + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(String userName, String password, int page, String paramString3, TradeCallback callback)
    {
    this.commandCode = 4151;

    String body = "6\000" + userName + "\000" + password + "\000" + paramString3 + "\000" + "\001";

    // The composed body, which includes the password, is printed to standard output before it is
    // built.
    System.out.println(body);

    byte[] packet = buildPacket("68", body, page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(String userName, String password, TradeCallback callback)
    {
    this.commandCode = 4144;

    byte[] packet = buildPacket("67", String.valueOf(6) + "\000" + userName + "\000" + password + "\000" + "\000" + "\000" + "ax_android_ax01_1.0.0.1_010" + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(String paramString1, String paramString2, String paramString3, TradeCallback callback)
    {
    this.commandCode = 4132;

    // Unlike its siblings, this sender has no fixed leading field, so the three strings fill the
    // first three slots directly.
    byte[] packet = buildPacket("39", paramString1 + "\000" + paramString2 + "\000" + paramString3 + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(String userName, String password, String fromDate, String toDate, int cancelFlag, int page, TradeCallback callback)
    {
    this.commandCode = 4149;

    // Here the fixed "6" replaces the user type, and an empty field precedes fromDate, as in the
    // 05 and 06 history requests.
    byte[] packet = buildPacket("65", "6\000" + userName + "\000" + password + "\000" + "\000" + fromDate + "\000" + toDate + "\000" + cancelFlag + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(String userName, String password, String closedFlag, String positionId, int page, TradeCallback callback)
    {
    this.commandCode = 4147;

    byte[] packet = buildPacket("63", "6\000" + userName + "\000" + password + "\000" + closedFlag + "\000" + positionId + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendRequest(String market, String holder, String password, String productCode, String operation, String count, String autoFlag, String approvalNo, String endDate, String tradeDate, String date, TradeCallback callback)
    {
    // The market is passed as a string rather than an int. The eleven fields are joined in
    // parameter order with no padding fields.
    this.commandCode = 4164;

    byte[] packet = buildPacket("z1", market + "\000" + holder + "\000" + password + "\000" + productCode + "\000" + operation + "\000" + count + "\000" + autoFlag + "\000" + approvalNo + "\000" + endDate + "\000" + tradeDate + "\000" + date + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    @Override
    public final void onData(byte[] data){
    try
    {
    // copyRange takes a start and a count, so this drops the two "||" bytes. For a 100-byte reply,
    // it keeps bytes 2..99.
    byte[] arrayOfByte2 = ByteUtil.copyRange(data, 2, data.length - 2);
    byte[] arrayOfByte1 = arrayOfByte2;

    // The decision rests on the function code of the most recent buildPacket, not on anything in
    // the reply. If another request was built in between, the wrong branch is taken.
    if ((!this.packetBuffer.resultCode.equals("98")) && (!this.packetBuffer.resultCode.equals("99")))
        arrayOfByte1 = this.cipher.decrypt(arrayOfByte2);
        this.packetBuffer.parseResponse(arrayOfByte1);
        // The reply body starts 80 bytes into the plaintext and has the length stored in the
        // trailer. A non-numeric trailer makes Integer.valueOf throw NumberFormatException, which
        // is handled by the RuntimeException catch below.
        arrayOfByte2 =ByteUtil.copyRange(arrayOfByte1, 80, Integer.valueOf(this.packetBuffer.trailer).intValue());

        ResultData result = new ResultData();
        byte[] separator = {1};
        try
        {
            // The first four body bytes are the result code. The empty catch can never run,
            // because UTF-8 is always available on the Java platform.
            result.code = new String(ByteUtil.copyRange(arrayOfByte2, 0, 4), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        // Code 6005 is turned into an exception so that it takes the same path as a malformed
        // reply: the callback is skipped and the fixed error message is posted instead.
        if (result.code.equals("6005"))
        {
            throw new RuntimeException();
        }

        // The message runs from byte 5, after the code and one separator byte, up to the first
        // \001. If \001 is at index 7, msgSize is 2 and bytes 5 and 6 form the message.
        int msgSize = ByteUtil.indexOfBytes(arrayOfByte2, separator) - 5;
        try
        {
            result.message = new String(ByteUtil.copyRange(arrayOfByte2, 5, msgSize), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {

        }

        // This is the index just past the \001. With \001 at index 7, msgSize becomes 3 and
        // rowsStart becomes 8.
        int rowsStart = ++msgSize + 5;
        // The rows are split only when at least two bytes follow the \001. Otherwise result.rows
        // keeps whatever ResultData starts with.
        if (rowsStart < arrayOfByte2.length - 1)
        {
            int rowsLength = arrayOfByte2.length - rowsStart;
        try
        {
            // The row text is split by StringUtils.splitTable, using \001 and \000 as its two
            // delimiters.
            result.rows = StringUtils.splitTable(new String(ByteUtil.copyRange(arrayOfByte2, rowsStart, rowsLength), "UTF-8"), "\001", "\000");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        }

        // The callback receives the shared session object itself, whose fields the next
        // buildPacket will overwrite.
        this.callback.onSessionResult(this.packetBuffer, result);
    }
    catch (RuntimeException e)
    {
        // Any RuntimeException in parsing, including an out-of-range copy or the 6005 case, ends
        // here. The stack trace is printed and the callback gets nothing.
        e.printStackTrace();


        // A fixed user-facing text is posted to the handler instead of calling the callback.
        Message message = new Message();
        message.obj = "当前网络连接异常，请重新登陆交易重试！";
        this.handler.sendMessage(message);
    }
    }


    /**
     * Returns the code set by the most recent sender, or -1 if none has run, which may belong to a
     * later request than the reply being handled.
     */
    public final int getCommandCode()
    {
       return this.commandCode;
    }

    /**
     * Function 21 is paged 15 per page and has an empty field before the terminator.
     */
    public final void sendTrade(int userType, String userName, String password, int page, TradeCallback callback)
    {
    this.commandCode = 4106;

    byte[] packet = buildPacket("21", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendTrade(int userType, String userName, String password, TradeCallback callback)
    {
    this.commandCode = 4104;

    byte[] packet = buildPacket("34", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + "\000" + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    /**
     * Here the int is the market and the fourth field is an order number; the request is not
     * paged.
     */
    public final void sendTrade(int market, String account, String password, String orderNo, TradeCallback callback)
    {
    this.commandCode = 4107;
    byte[] packet = buildPacket("02", String.valueOf(market) + "\000" + account + "\000" + password + "\000" + orderNo + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendTrade(int userType, String userName, String password, String fromDate, String toDate, int page, TradeCallback callback)
    {
    this.commandCode = 4099;

    byte[] packet = buildPacket("06", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + "\000" + fromDate + "\000" + toDate + "\000" + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendTrade(int userType, String userName, String password, String paramString3, String productCode, TradeCallback callback)
    {
    this.commandCode = 4162;

    // paramString3 is sent twice, as the fourth and the sixth field, with productCode between
    // them.
    byte[] packet = buildPacket("z2", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + paramString3 + "\000" + productCode + "\000" + paramString3 + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    /**
     * An empty field sits before inPassword and another after it, so inPassword lands in the
     * seventh slot.
     */
    public final void sendTrade(int userType, String userName, String password, String paramString3, String paramString4, String inPassword, TradeCallback callback)
    {
    this.commandCode = 4157;

    byte[] packet = buildPacket("51", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + paramString3 + "\000" + paramString4 + "\000" + "\000" + inPassword + "\000" + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendTrade(int userType, String userName, String password, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, TradeCallback callback)
    {
    this.commandCode = 4164;
    String body = String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + paramString6 + "\000" + paramString7 + "\000" + "\000" + "\001";
    System.out.println("" + body);
    byte[] packet = buildPacket("zc", body, 0, 0);
    sendPacketDirect(packet, callback);
    }

    /**
     * Three account-related values precede the two free fields and the amount, and an empty field
     * follows the amount.
     */
    public final void sendTrade(int userType, String userName, String password, String outAccount, String inAccount, String outPassword, String paramString6, String paramString7, String amount, TradeCallback callback)
    {
    this.commandCode = 4156;

    byte[] packet = buildPacket("50", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + outAccount + "\000" + inAccount + "\000" + outPassword + "\000" + paramString6 + "\000" + paramString7 + "\000" + amount + "\000" + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendTrade(int market, String account, String password, String code, String business, String quantity, String price, String priceType, String paramString8, String paramString9, TradeCallback callback)
    {
    this.commandCode = 4146;

    byte[] packet = buildPacket("61", String.valueOf(market) + "\000" + account + "\000" + password + "\000" + code + "\000" + business + "\000" + quantity + "\000" + price + "\000" + priceType + "\000" + paramString8 + "\000" + paramString9 + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    /**
     * Mirrors the function 31 sender but uses function 32 and starts a ProtocolPingThread instead
     * of a ProtocolPollThread. The same connecting flag guards both, so only one of the two
     * threads can be pending at a time.
     */
    public final void sendTrade(int userType, String userName, String password, String code, String paramString4, String paramString5, String business, String paramString7, boolean pollInTradingHours, TradeCallback callback)
    {
    this.commandCode = 4109;

    String body = String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + code + "\000" + paramString4 + "\000" + paramString5 + "\000" + business + "\000" + paramString7 + "\000" + "\001";
    byte[] packet = buildPacket("32", body, 0, 0);

    // during trading hours the request goes through a background thread instead
    if ((!isTradingHours()) || (!pollInTradingHours))
        sendPacketDirect(packet, callback);
    else if (!this.connecting)
    {
        this.pendingBody = body;
        this.callback = callback;
        this.connecting = true;
        new ProtocolPingThread(this).start();
    }
    }

    public final void sendTrade(int userType, String userName, String password, boolean paramBoolean, TradeCallback callback)
    {
    this.commandCode = 4168;

    byte[] packet = buildPacket("s2", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + "AXZQ" + "\000" + (paramBoolean ? "JSGF" : "TSZLB") + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so the single button and its
     * ReturnToLoginListener are the only way out. Any failure to build or show it is printed, not
     * thrown.
     */
    public final void showAlertDialog(String message)
    {
        try
        {
            new AlertDialog.Builder(this.context).setCancelable(false).setTitle("提示").setMessage(message).setPositiveButton("确定", new ReturnToLoginListener(this)).show();
            return;
        }
        catch (Throwable e)
        {
            System.out.println("===>Trade2BankActivity showAlertDialog:" + e.toString());
        }
    }

    /**
     * This function 69 sender is paged 15 per page and has the fixed "6" first field.
     */
    public final void sendTrade(String userName, String password, int page, String code, TradeCallback callback)
    {
    this.commandCode = 4152;

    byte[] packet = buildPacket("69", "6\000" + userName + "\000" + password + "\000" + code + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendTrade(String userName, String password, TradeCallback callback)
    {
    this.commandCode = 4148;

    // An empty field is sent between the password and the terminator.
    byte[] packet = buildPacket("64", "6\000" + userName + "\000" + password + "\000" + "" + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendTrade(String account, String password, String orderNo, TradeCallback callback)
    {
    this.commandCode = 4145;

    // String.valueOf(6) yields the same "6" prefix the neighbouring senders write as a literal.
    byte[] packet = buildPacket("62", String.valueOf(6) + "\000" + account + "\000" + password + "\000" + orderNo + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendTrade(String userName, String password, String fromDate, String toDate, int page, TradeCallback callback)
    {
    this.commandCode = 4150;

    // The date layout is the same as the 05 and 06 history requests, with an empty field on each
    // side of the date pair.
    byte[] packet = buildPacket("66", "6\000" + userName + "\000" + password + "\000" + "\000" + fromDate + "\000" + toDate + "\000" + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    @Override
    public final void onClose()
    {
        // The flags are cleared before the callback runs, so the callback can start a new
        // background request immediately.
        this.connecting = false;
        this.busy = false;
        this.callback.onClose();
    }

    public final void sendCancel(int userType, String userName, String password, int page, TradeCallback callback)
    {
    this.commandCode = 4114;

    // This is the only paged request with 5 rows per page. A literal 0 is sent as the fourth
    // field.
    byte[] packet = buildPacket("41", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + 0 + "\000" + "\001", page, 5);

    sendPacketDirect(packet, callback);
    }

    public final void sendCancel(int userType, String userName, String password, TradeCallback callback)
    {
    this.commandCode = 4159;

    byte[] packet = buildPacket("19", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendCommand(int userType, String userName, String password, int page, TradeCallback callback)
    {
    this.commandCode = 4137;

    // Function 18 is paged 15 per page with an empty field before the terminator.
    byte[] packet = buildPacket("18", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendCommand(int userType, String userName, String password, TradeCallback callback)
    {
        String body = String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + "\001";
        this.commandCode = 4158;
        byte[] packet = buildPacket("49", body, 0, 0);
        sendPacketDirect(packet, callback);
    }

    public final void sendCancel(int userType, String userName, String password, String companyId, String fundCode, int dividendType, TradeCallback callback)
    {
    // dividendType is sent as decimal text after companyId and fundCode.
    this.commandCode = 4121;

    byte[] packet = buildPacket("48", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + companyId + "\000" + fundCode + "\000" + dividendType + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendQuery(int userType, String userName, String password, String code, TradeCallback callback)
    {
    // This delegates to the function 31 sender with four empty fields and polling enabled, so
    // during trading hours it goes through the background thread rather than LoadManager.
    sendRequest(userType, userName, password, code, "", "", "", "", true, callback);
    }

    public final void sendQuery(int userType, String userName, String password, String fromDate, String toDate, int page, TradeCallback callback)
    {
    this.commandCode = 4102;

    // Unlike 05 and 06, the dates here are not padded by empty fields.
    byte[] packet = buildPacket("09", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + fromDate + "\000" + toDate + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendQuery(int userType, String userName, String password, String paramString3, String paramString4, String paramString5, TradeCallback callback)
    {
    this.commandCode = 4165;

    byte[] packet = buildPacket("z3", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + paramString3 + "\000" + paramString4 + "\000" + paramString5 + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendQuery(String userName, String password, int page, String paramString3, TradeCallback callback)
    {
    this.commandCode = 4154;

    // An empty field is placed before paramString3.
    byte[] packet = buildPacket("71", "6\000" + userName + "\000" + password + "\000" + "\000" + paramString3 + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendQuery(String userName, String password, TradeCallback callback)
    {
    // This stores the same command code as the function 72 list, so getCommandCode cannot tell the
    // two replies apart.
    this.commandCode = 4160;

    byte[] packet = buildPacket("84", "6\000" + userName + "\000" + password + "\000" + 0 + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendQuery(String userName, String password, String paramString3, TradeCallback callback)
    {
    this.commandCode = 4153;

    byte[] packet = buildPacket("70", "6\000" + userName + "\000" + password + "\000" + paramString3 + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    @Override
    public final void onError()
    {
        // Same order as onClose: flags are cleared first, then the callback is told.
        this.connecting = false;
        this.busy = false;
        this.callback.onError();
    }

    public final void sendOrder(int userType, String userName, String password, int page, TradeCallback callback)
    {
    this.commandCode = 4118;

    // Two empty fields follow the password before the terminator, and the list is paged 15 per
    // page.
    byte[] packet = buildPacket("45", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + "" + "\000" + "" + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void sendOrder(int userType, String userName, String password, TradeCallback callback)
    {
    this.commandCode = 4111;

    byte[] packet = buildPacket("12", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + "\000" + "\000" + "\001", 0, 0);

    sendPacketDirect(packet, callback);
    }

    public final void sendOrder(int userType, String userName, String password, String fromDate, String toDate, int page, TradeCallback callback)
    {
    this.commandCode = 4120;

    // Null dates become empty fields instead of the text "null".
    if (fromDate == null)
        fromDate = "";
    if (toDate == null)
        toDate = "";

    byte[] packet = buildPacket("47", String.valueOf(userType) + "\000" + userName + "\000" + password + "\000" + fromDate + "\000" + toDate + "\000" + "" + "\000" + "" + "\000" + "\001", page, 15);

    sendPacketDirect(packet, callback);
    }

    public final void release()
    {
        // Only the session header is reset. The cipher, callback, flags and commandCode keep their
        // values.
        this.packetBuffer.reset();
    }
}
