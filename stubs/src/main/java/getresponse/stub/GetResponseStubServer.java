/*
 * Stand-in for the GetResponse JSON-RPC API, the server that utils.GetResponse.SendEmail calls
 * (get_campaigns, then add_contact). It serves JSON-RPC 2.0 over HTTP on 127.0.0.1 only and keeps
 * its campaigns and the contacts added to them in memory.
 */
package getresponse.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers {@code get_campaigns} (params: api key, {"name": {"EQUALS": name}}) with
 * {campaign id: {"name": name}}, and {@code add_contact} (params: api key, {"campaign": id,
 * "email": email, "name": optional name, ...}) by storing the contact and answering {"queued": 1}.
 * An unknown method, an unknown campaign or malformed params get a JSON-RPC error. The api key
 * is not checked.
 *
 * <p>From the command line: {@code GetResponseStubServer CAMPAIGN_NAME [PORT]}; without a port
 * an ephemeral one is taken. It prints its address and runs until stopped.
 */
public class GetResponseStubServer {

    /** Error code answered for a campaign name or id the server does not hold. */
    public static final int CAMPAIGN_NOT_FOUND = -32001;

    /** A contact stored by add_contact. */
    public static final class Contact {
        private final String mCampaignId;
        private final String mEmail;
        private final String mName;

        Contact(String campaignId, String email, String name) {
            mCampaignId = campaignId;
            mEmail = email;
            mName = name;
        }

        public String getCampaignId() {
            return mCampaignId;
        }

        public String getEmail() {
            return mEmail;
        }

        /** The name sent with the contact, or null when none was sent. */
        public String getName() {
            return mName;
        }
    }

    private final int mRequestedPort;

    /** Campaign ids by campaign name. */
    private final Map<String, String> mCampaignIds = new HashMap<String, String>();

    private final List<Contact> mContacts = new ArrayList<Contact>();

    private HttpServer mServer;

    /**
     * @param port the loopback port to listen on, 0 for an ephemeral one
     */
    public GetResponseStubServer(int port) {
        mRequestedPort = port;
    }

    /**
     * Adds a campaign, or returns the id it already has.
     *
     * @return the campaign's id
     */
    public synchronized String addCampaign(String name) {
        String id = mCampaignIds.get(name);
        if (id == null) {
            id = "campaign-" + (mCampaignIds.size() + 1);
            mCampaignIds.put(name, id);
        }
        return id;
    }

    /** The contacts added so far, in the order they came. */
    public synchronized List<Contact> getContacts() {
        return new ArrayList<Contact>(mContacts);
    }

    public void start() throws IOException {
        mServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mRequestedPort), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The port listened on; only after {@link #start()}. */
    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The address to give GetResponse (system property {@code getresponse.url}). */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONRPC2Response response;
        try {
            response = answer(JSONRPC2Request.parse(body));
        } catch (JSONRPC2ParseException e) {
            response = new JSONRPC2Response(JSONRPC2Error.PARSE_ERROR, null);
        }
        byte[] out = response.toJSONString().getBytes(StandardCharsets.UTF_8);
        // JSON-RPC errors travel in a 200 answer too, so the client reads them as responses.
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONRPC2Response answer(JSONRPC2Request request) {
        Object id = request.getID();
        List<Object> params = request.getPositionalParams();
        // Both methods take the api key first and an object second.
        Map<?, ?> options = params != null && params.size() >= 2 && params.get(1) instanceof Map
                ? (Map<?, ?>) params.get(1) : null;

        if ("get_campaigns".equals(request.getMethod())) {
            Object nameFilter = options != null ? options.get("name") : null;
            Object name = nameFilter instanceof Map ? ((Map<?, ?>) nameFilter).get("EQUALS") : null;
            if (!(name instanceof String)) {
                return invalidParams("expected [api_key, {\"name\": {\"EQUALS\": name}}]", id);
            }
            String campaignId = mCampaignIds.get(name);
            if (campaignId == null) {
                return new JSONRPC2Response(
                        new JSONRPC2Error(CAMPAIGN_NOT_FOUND, "Campaign not found: " + name), id);
            }
            // The campaign is answered with its name only, whereas GetResponse returns further
            // campaign fields alongside it.
            Map<String, Object> campaign = new HashMap<String, Object>();
            campaign.put("name", name);
            Map<String, Object> result = new HashMap<String, Object>();
            result.put(campaignId, campaign);
            return new JSONRPC2Response(result, id);
        }

        if ("add_contact".equals(request.getMethod())) {
            Object campaignId = options != null ? options.get("campaign") : null;
            Object email = options != null ? options.get("email") : null;
            Object name = options != null ? options.get("name") : null;
            if (!(campaignId instanceof String) || !(email instanceof String)) {
                return invalidParams("expected [api_key, {\"campaign\": id, \"email\": email}]", id);
            }
            if (!mCampaignIds.containsValue(campaignId)) {
                return new JSONRPC2Response(
                        new JSONRPC2Error(CAMPAIGN_NOT_FOUND, "Campaign not found: " + campaignId), id);
            }
            // A repeated email is stored again as a new contact, whereas GetResponse answers an
            // error for a contact already added or queued in that campaign.
            mContacts.add(new Contact((String) campaignId, (String) email,
                    name instanceof String ? (String) name : null));
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("queued", 1);
            return new JSONRPC2Response(result, id);
        }

        return new JSONRPC2Response(new JSONRPC2Error(JSONRPC2Error.METHOD_NOT_FOUND.getCode(),
                "Method not found: " + request.getMethod()), id);
    }

    private static JSONRPC2Response invalidParams(String detail, Object id) {
        return new JSONRPC2Response(new JSONRPC2Error(JSONRPC2Error.INVALID_PARAMS.getCode(),
                "Invalid params: " + detail), id);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: GetResponseStubServer CAMPAIGN_NAME [PORT]");
            System.exit(2);
        }
        GetResponseStubServer server =
                new GetResponseStubServer(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        String campaignId = server.addCampaign(args[0]);
        server.start();
        System.out.println("GetResponse stand-in at " + server.getUrl() + " holding campaign "
                + args[0] + " (id " + campaignId + ")");
    }
}
