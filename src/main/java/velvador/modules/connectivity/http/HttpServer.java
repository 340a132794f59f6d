/*
 * Runs a NanoHTTPD static file server as a flow module. Each process call with Enable true stops
 * any running server and starts a new one on the configured port, serving the chosen root folder;
 * any other Enable value only stops it. Every incoming request goes first to a listener that
 * copies its headers, params, URI, IP and method into the output pins, pushes the outputs and
 * fires the received trigger, then returns null so the file server answers as usual. A failed
 * start fills the error pin and fires the error trigger, and onStop shuts the server down.
 */
package velvador.modules.connectivity.http;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.SimpleWebServer;
import fi.iki.elonen.WebServerPluginInfo;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_FolderSelect;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import velvador.modules.connectivity.R;

@NioPackage(date = "2018", name = "Module.Localhost.Http.Server", version = 1f)
@NioTools(Category = ToolsCategory.Connectivity, IconResource = "tools_icon_http_server", ToolsName = HttpServer.NAME)
@Voice(Matched = {"http server", "server of http"})
public class HttpServer extends Module implements ixLifeCycle , ixSetting {

    static final String NAME = "Http/Http server";
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_http_server;
    // Trigger IDs passed to triggerNext: 200 after a request is captured, 220 after a start
    // failure, matching the two output trigger pins below.
    static final int TRIGGER_RECEIVED_ID = 200;
    static final int TRIGGER_ERROR_ID    = 220;
    private static final int backgroundColor           = 0xFF51A8B1;

    // Null until the first enabled process call; replaced by a fresh instance on every enabled
    // call, so it always refers to the latest server.
    HttpNanoServer mHttpNanoServer;

    // Null and false are treated alike, because process tests it with Boolean.TRUE.equals.
    @InputPin(CLASS = Boolean.class, ID = 1, Label = "Enable", Location = 1, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.BOOLEAN)
    Boolean EnableInput;

    @InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
    char trig_in;




    @OutputPin(CLASS = ErrorPack.class, ID = 20, Label = "Error", Location = 7, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, TAG = PortType.ERROR)
    ErrorPack error;


    @OutputPin(CLASS = String.class, ID = 1, Label = "Uri", Location = 1, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String uri;

    @OutputPin(CLASS = String.class, ID = 2, Label = "Method", Location = 2, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String method;

    @OutputPin(CLASS = String.class, ID = 3, Label = "IP", Location = 3, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String ip;

    // Params and headers are replaced by new maps on every request, so a value already sent
    // downstream is not changed by the next request.
    @OutputPin(CLASS = String.class, ID = 4, Label = "Params", Location = 4, POSITION = Position.RIGHT , PackingType = PackingType.CLUSTER, TAG = PortType.STRING)
    HashMap<String, String> params;

    @OutputPin(CLASS = String.class, ID = 5, Label = "Headers", Location = 5, POSITION = Position.RIGHT , PackingType = PackingType.CLUSTER, TAG = PortType.STRING)
    HashMap<String, String> headers;

    @OutputTrigger(ID = TRIGGER_ERROR_ID, Label = "TrOut", Location = 8, POSITION = Position.RIGHT)
    char trig_out;

    @OutputTrigger(ID = TRIGGER_RECEIVED_ID, Label = "TRIGGER_OUT", Location = 6, POSITION = Position.RIGHT)
    char trig_subscribe_out;

    // Read with intValue() when the server starts, so a changed port takes effect only on the next
    // enabled process call.
    @SettingValue(key = "port")
    @UI_Mini_NumberInput(Pos = 3, Title = "Port number", Hint = "Enter port number")
    Number port_setting = 8080;

    @SettingValue(key = "root-dir")
    @UI_FolderSelect(Pos = 3, Title = "Select www root directory")
    File WWW_DIR = new File(Environment.getExternalStorageDirectory() + "/AdminLTE");


    public HttpServer(Context context, ClassItem item) {
        super(context, model, item);

        /**
         * Default value
         */
        error = ErrorPack.CreateInstance_NoError();

        setRingColor(backgroundColor);

    }

    @Override
    protected void process(int UID_TRIGGER_MASTER) {


        // UID_TRIGGER_MASTER is only logged; the same branch runs whichever trigger caused the
        // call.
        Log.v("HttpServer" , "UID_TRIGGER_MASTER= " + UID_TRIGGER_MASTER);

        // Must run before the Enable check so EnableInput holds the current pin value and not the
        // one from the previous call.
        onSetProcessInput();

        if( Boolean.TRUE.equals(EnableInput)) {

            // The old server is stopped first so its port is released; starting the new one on the
            // same port while the old one still listens would fail with an IOException.
            if(mHttpNanoServer != null && mHttpNanoServer.isAlive())
                 mHttpNanoServer.stop();

            // Settings are turned into command-line style arguments, e.g. port 8080 and the
            // default folder give {"--port", "8080", "--dir", ".../AdminLTE"}.
            mHttpNanoServer = HttpNanoServer.create(new String[]{ "--port" , String.valueOf(port_setting.intValue()), "--dir" ,  WWW_DIR.getAbsolutePath()});

            // Set before start so the first request already reaches the listener.
            mHttpNanoServer.setServerListener(serverListener);

            try {
                // NanoHTTPD start(timeout, daemon): sockets time out after 5000 ms and the
                // listener thread is not a daemon thread.
                mHttpNanoServer.start(5000 , false);
            }
            catch(IOException e) {
                System.err.println("Couldn't start server:\n" + e);
                SendOutError(  "Couldn't start server:\n" +e.getMessage());
            }
            Log.v("HttpServer" , "mHttpNanoServer= " + mHttpNanoServer);

        }
        else {
            if(mHttpNanoServer != null && mHttpNanoServer.isAlive())
                mHttpNanoServer.stop();
        }
    }

    // Called on the server's request threads, not the module's thread; locking the module object
    // keeps the fields of two concurrent requests from mixing before they are pushed out.
    HttpNanoServer.ServerListener serverListener = httpRequest -> {

        synchronized (HttpServer.this) {
        headers = new HashMap<String, String>(httpRequest.getHeaders());
        params = new HashMap<String, String>(httpRequest.getParms());
        uri = httpRequest.getUri();
        ip = httpRequest.getRemoteIpAddress();
        method = httpRequest.getMethod().name();

        onSetProcessOutput();
        triggerNext(TRIGGER_RECEIVED_ID);
        }

        // A null response makes HttpNanoServer.serve fall through to normal file serving.
        return null;
    };

    // Fills the error pin with a new ErrorPack carrying the message and the current time, pushes
    // all outputs, then fires the error trigger.
    private void SendOutError(String msg) {

        error = new ErrorPack(true , msg , 10 , System.currentTimeMillis());
        onSetProcessOutput();
        triggerNext(TRIGGER_ERROR_ID);

    }

    // Fills the input fields from their annotated pins.
    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    // Pushes the annotated output fields to their pins; called just before each triggerNext so
    // receivers see the new values.
    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    // Also stops the server when the flow stops, so the port is not left open after the module
    // ends.
    @Override
    public void onStop() {

        if(mHttpNanoServer != null && mHttpNanoServer.isAlive())
            mHttpNanoServer.stop();

    }

    @Override
    public void onInitializeSettingUI(View baseSetting, LinearLayout SettingUIContainer, boolean hasSetting) {

    }
    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    // SimpleWebServer subclass that lets a listener see each request before files are served.
    public static class HttpNanoServer extends SimpleWebServer {
        ServerListener mServerListener;

        /**
         * Parses arguments the way SimpleWebServer's command line does; a value flag reads the
         * next element, so every -h, -p or -d must be followed by its value.
         */
        public static HttpNanoServer create(String[] args) {
            List<File> rootDirs = new ArrayList<File>();
            boolean quiet = false;
            String host = null;
            int port = 8080;
            String cors = null;
            Map<String, String> options = new HashMap<String, String>();
            for (int i = 0; i < args.length; ++i) {
                if ("-h".equalsIgnoreCase(args[i]) || "--host".equalsIgnoreCase(args[i]))
                    host = args[i + 1];
                else if ("-p".equalsIgnoreCase(args[i]) || "--port".equalsIgnoreCase(args[i]))
                    port = Integer.parseInt(args[i + 1]);
                else if ("-q".equalsIgnoreCase(args[i]) || "--quiet".equalsIgnoreCase(args[i]))
                    quiet = true;
                else if ("-d".equalsIgnoreCase(args[i]) || "--dir".equalsIgnoreCase(args[i]))
                    rootDirs.add(new File(args[i + 1]).getAbsoluteFile());
                else if (args[i].startsWith("--cors")) {
                    // A bare --cors allows any origin; --cors=abc sets it to abc, the text after
                    // the first '='.
                    cors = "*";
                    int pos = args[i].indexOf('=');
                    if (pos > 0) {
                        cors = args[i].substring(pos + 1);
                    }
                } else if (args[i].startsWith("-X:")) {
                    // The key keeps its -X: prefix: "-X:a=b" stores key "-X:a" with value "b"; an
                    // entry without '=' is ignored.
                    int pos = args[i].indexOf('=');
                    if (pos > 0) {
                        options.put(args[i].substring(0, pos), args[i].substring(pos + 1, args[i].length()));
                    }
                }
            }
            // With no --dir given, the process's current directory is served.
            if (rootDirs.isEmpty()) {
                rootDirs.add(new File(".").getAbsoluteFile());
            }
            // Host stays null unless -h is passed; the options map only goes to plugin
            // registration below, not to the server constructor.
            options.put("host", host);
            options.put("port", "" + port);
            options.put("quiet", String.valueOf(quiet));

            // Root directories joined with ':' as the "home" option
            StringBuilder sb = new StringBuilder();
            // Root folders are joined as canonical paths separated by ':' into the home option
            // that plugins receive.
            for (File dir : rootDirs) {
                if (sb.length() > 0) {
                    sb.append(":");
                }
                try {
                    sb.append(dir.getCanonicalPath());
                } catch (IOException ignored) {
                }
            }

            options.put("home", sb.toString());

            // Loading plugins
            ServiceLoader<WebServerPluginInfo> serviceLoader = ServiceLoader.load(WebServerPluginInfo.class);
            // Each plugin found by ServiceLoader is registered once per MIME type it reports,
            // together with its index files for that type.
            for (WebServerPluginInfo plugin : serviceLoader) {
                for (String mime : plugin.getMimeTypes()) {
                    String[] indexFiles = plugin.getIndexFilesForMimeType(mime);
                    if (!quiet) {
                        System.out.print("# Found plugin for Mime type: \"" + mime + "\"");
                        if (indexFiles != null) {
                            System.out.print(" (serving index files: ");
                            for (String indexFile : indexFiles) {
                                System.out.print(indexFile + " ");
                            }
                        }
                        System.out.println(").");
                    }
                    registerPluginForMimeType(indexFiles, mime, plugin.getWebServerPlugin(mime), options);
                }
            }

            // Host, port, roots, quiet and cors go straight to the SimpleWebServer constructor.
            return new HttpNanoServer(host, port, rootDirs, quiet, cors);
        }

        public HttpNanoServer(String host, int port, List<File> wwwRoots, boolean quiet, String cors) {
            super(host, port, wwwRoots, quiet, cors);
        }

        public void setServerListener(ServerListener serverListener) {
            mServerListener = serverListener;
        }

        /**
         * The listener gets the first chance to answer; only a null or missing listener response
         * leads to SimpleWebServer's file serving.
         */
        @Override
        public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession request) {
            if (mServerListener != null) {
                NanoHTTPD.Response response = mServerListener.onNewRequest(request);
                if (response != null) return response;
            }

            return super.serve(request);
        }

        /**
         * Returning a non-null response replaces the served file for that request.
         */
        public interface ServerListener {
            NanoHTTPD.Response onNewRequest(NanoHTTPD.IHTTPSession httpRequest);
        }

    }

}
