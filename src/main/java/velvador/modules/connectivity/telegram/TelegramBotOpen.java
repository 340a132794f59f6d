/*
 * Turns a true value on the boolean input into a polling Telegram bot and passes every incoming
 * message into the module graph. On each trigger the inputs are read. If the input is true and the
 * key is non-empty, the listener of any earlier bot is removed and a new bot is built, with the
 * custom API address if one is set. For each update that carries a message, the library's callback
 * copies the chat id, the sender's username and the text into the output fields, pushes them out
 * and fires the next trigger. A false input or onStop removes the listener.
 */
package velvador.modules.connectivity.telegram;

import android.content.Context;
import android.util.Log;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;
import com.pengrad.telegrambot.TelegramBot;
import com.pengrad.telegrambot.UpdatesListener;
import com.pengrad.telegrambot.model.Update;

import java.util.List;

import velvador.modules.connectivity.R;

@NioTools(Category = ToolsCategory.Connectivity, ToolsName = "Tools.Module.Telegram.Bot.Open.Name", IconResource = "ic_tools_icon_telegram_bot_open")
@NioPackage(version = 1.0f, date = "2017", name = "Module.Telegram.Bot.Open", OldVersionNames = "TelegramBot")
@Voice(Matched = "telegram bot")
public class TelegramBotOpen extends com.nio.xcore.Module implements ixLifeCycle {

    /**
     * TRIGGER_IN equals the literal ID 100 given to the input trigger below, and TRIGGER_NEXT is
     * reused as the output trigger's ID.
     */
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_telegram_bot_open;
    static final int NAME = R.string.Tools_Module_Telegram_Bot_Open_Name;

    /**
     * Bot token: process builds a bot only when this is non-null and non-empty.
     */
    @UI_Mini_TextInput(Title = "Setting.Module.Telegram.Bot.Open.API_KEY.Title", Hint = "Setting.Module.Telegram.Bot.Open.API_KEY.Hint", Pos = 1, hasPast = true)
    @SettingValue(key = "key")
    String API_KEY;

    // Bot API address ending in "/bot"; empty keeps the library's own (a run on this machine sets http://127.0.0.1:port/bot)
    @SettingValue(key = "api-url")
    String API_URL;

    /**
     * Replaced by a new instance on every enabling trigger. It is an output pin, but
     * onSetProcessOutput is only called from the update listener, so it goes out together with
     * each message's fields.
     */
    @OutputPin(ID = 1, POSITION = Position.RIGHT, TAG = PortType.TELEGRAM_BOT, Location = 1, Label = "auto"
            , PackingType = PackingType.SINGLE, CLASS = TelegramBot.class)
    TelegramBot bot;


    @InputTrigger(ID = 100, Location = 2, POSITION = Position.LEFT, Label = "TRIGGER_IN")
    char trig_in;

    /**
     * Starts false, so no bot is built until a true value arrives on the pin.
     */
    @InputPin(ID = 1, POSITION = Position.LEFT, TAG = PortType.BOOLEAN, Location = 1, Label = "auto"
            , PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean input_state = false;

    // Auto Output
    @OutputTrigger(ID = TRIGGER_NEXT, Location = 5, POSITION = Position.RIGHT, Label = "TRIGGER_OUT")
    char trig_out;

    /**
     * Overwritten by every message, so between messages it holds the last one's chat id; 0 until
     * the first message.
     */
    @OutputPin(ID = 2, POSITION = Position.RIGHT, TAG = PortType.NUMBER, Location = 2, Label = "auto"
            , PackingType = PackingType.SINGLE, CLASS = Number.class)
    Number Output_Chat_ID = 0;

    @OutputPin(ID = 3, POSITION = Position.RIGHT, TAG = PortType.STRING, Location = 3, Label = "auto"
            , PackingType = PackingType.SINGLE, CLASS = String.class)
    String Output_User_Name = null;

    @OutputPin(ID = 4, POSITION = Position.RIGHT, TAG = PortType.STRING, Location = 4, Label = "auto"
            , PackingType = PackingType.SINGLE, CLASS = String.class)
    String Output_Message_Text = null;


    public TelegramBotOpen(Context context, ClassItem item) {
        super(context, model, item);
        setRingColor(0xFF00BCD4);
    }

    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        onSetProcessInput();
        Log.v("BOT Telegram", "RUN_PROCESS   " + UID_TRIGGER_MASTER);
        // Both conditions must hold to build a bot; any other state falls to the else branch,
        // which only detaches the existing bot's listener and keeps the object.
        if (input_state && API_KEY != null && !API_KEY.isEmpty()) {
            // Removing the previous listener first means that, within this module, only the newly
            // built bot keeps polling after a re-trigger.
            if (bot != null) {
                bot.removeGetUpdatesListener();
            }
            bot = API_URL == null || API_URL.isEmpty() ? new TelegramBot(API_KEY) : new TelegramBot.Builder(API_KEY).apiUrl(API_URL).build();
            Log.v("BOT Telegram", "bot=" + bot.toString());
            bot.setUpdatesListener(new UpdatesListener() {
                @Override
                public int process(List<Update> updates) {
                    for (Update update : updates) {
                        Log.v("BOT Listener", "" + update.toString());
                        // Updates without a plain message, such as edited messages, are skipped
                        // and leave the outputs untouched.
                        if (update.message() == null) {
                            continue;
                        }
                        Output_Chat_ID = update.message().chat().id();
                        // from() may be null, so the username falls back to null instead of
                        // throwing.
                        Output_User_Name = update.message().from() != null ? update.message().from().username() : null;
                        Output_Message_Text = update.message().text();

                        // Outputs are pushed before the trigger so downstream modules read this
                        // message's values; one trigger fires per message, not per batch.
                        onSetProcessOutput();
                        triggerNext();

                    }
                    // confirm all received updates
                    return -1;
                }
            });
        } else if (bot != null) {
            bot.removeGetUpdatesListener();
        }
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Only the listener is detached; the bot field keeps its instance until the next enabling
     * trigger replaces it.
     */
    @Override
    public void onStop() {
        if (bot != null) {
            bot.removeGetUpdatesListener();
        }
    }


    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();

    }


    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


}
