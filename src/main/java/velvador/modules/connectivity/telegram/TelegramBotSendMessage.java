/*
 * Sends a text message to a chat through a bot that arrives on an input pin. The chat id and text
 * come from the other inputs, and the formatting options come from settings. Each trigger
 * refreshes the inputs and builds a request only when a bot is present, the chat id is above 0 and
 * the text is non-empty; otherwise nothing is sent and no trigger fires. The request runs
 * asynchronously, and the output trigger fires from the library's response callback rather than
 * from process.
 */
package velvador.modules.connectivity.telegram;

import android.content.Context;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;
import com.pengrad.telegrambot.Callback;
import com.pengrad.telegrambot.TelegramBot;
import com.pengrad.telegrambot.model.request.ForceReply;
import com.pengrad.telegrambot.model.request.ParseMode;
import com.pengrad.telegrambot.request.BaseRequest;
import com.pengrad.telegrambot.request.SendMessage;
import com.pengrad.telegrambot.response.BaseResponse;

import java.io.IOException;

import velvador.modules.connectivity.R;

@NioTools(Category = ToolsCategory.Connectivity, ToolsName = "Tools.Module.Telegram.Bot.Publish.Name", IconResource = "ic_tools_icon_telegram_bot_send")
@NioPackage(version = 1.0f, date = "2017", name = "Module.Telegram.Bot.Publish", OldVersionNames = "TelegramBotSendMessage")
@Voice(Matched = "telegram bot")
public class TelegramBotSendMessage extends com.nio.xcore.Module {


    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_telegram_bot_send;
    static final int NAME = R.string.Tools_Module_Telegram_Bot_Publish_Name;

    /**
     * When true, a ForceReply markup is attached, asking the recipient's client to open a reply to
     * this message.
     */
    @SettingValue(key = "FR")
    @UI_Switch(Title = "Setting.Module.Telegram.Bot.Publish.Force_TO_Reply.Title", Pos = 1)
    Boolean Force_TO_Reply = false;

    @SettingValue(key = "WP")
    @UI_Switch(Title = "Setting.Module.Telegram.Bot.Publish.disableWebPagePreview.Title", Pos = 2)
    Boolean disableWebPagePreview = false;

    @SettingValue(key = "DN")
    @UI_Switch(Title = "Setting.Module.Telegram.Bot.Publish.disableNotification.Title", Pos = 3)
    Boolean disableNotification = false;

    /**
     * Defaults to HTML, so Telegram reads tags and entities in the text as formatting.
     */
    @SettingValue(key = "parse")
    @UI_Spinner_Enum(Title = "Setting.Module.Telegram.Bot.Publish.parseMode.Title", Pos = 4)
    ParseMode parseMode = ParseMode.HTML;


    @InputTrigger(ID = 100, Location = 4, POSITION = Position.LEFT, Label = "TRIGGER_IN")
    char trig_in;

    /**
     * Fed from a TELEGRAM_BOT pin; while it is null, process sends nothing.
     */
    @InputPin(ID = 1, POSITION = Position.LEFT, TAG = PortType.TELEGRAM_BOT, Location = 1, Label = "auto"
            , PackingType = PackingType.SINGLE, CLASS = TelegramBot.class)
    TelegramBot bot;

    /**
     * Only values above 0 pass the check in process, so the default 0 and any negative id send
     * nothing.
     */
    @InputPin(ID = 2, POSITION = Position.LEFT, TAG = PortType.NUMBER, Location = 2, Label = "auto"
            , PackingType = PackingType.SINGLE, CLASS = Number.class)
    Number Input_Chat_ID = 0;

    @InputPin(ID = 3, POSITION = Position.LEFT, TAG = PortType.STRING, Location = 3, Label = "auto"
            , PackingType = PackingType.SINGLE, CLASS = String.class)
    String Input_Message;


    // Auto Output

    @OutputTrigger(ID = TRIGGER_NEXT, Location = 1, POSITION = Position.RIGHT, Label = "TRIGGER_OUT")
    char trig_out;


    public TelegramBotSendMessage(Context context, ClassItem item) {
        super(context, model, item);
        setRingColor(0xFF00BCD4);
    }

    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        onSetProcessInput();
        // longValue() drops any fraction, e.g. 12345.7 becomes chat 12345; the same conversion is
        // used for the request below.
        if (bot != null && Input_Chat_ID.longValue() > 0 && Input_Message != null && !Input_Message.isEmpty()) {
            SendMessage request = new SendMessage(Input_Chat_ID.longValue(), Input_Message)
                    .parseMode(parseMode)
                    .disableWebPagePreview(disableWebPagePreview)
                    .disableNotification(disableNotification);

            // The markup is added on the same request object that the builder calls returned, so
            // it is part of what execute sends.
            if (Force_TO_Reply) {
             request.replyMarkup(new ForceReply());
            }

            // async
            bot.execute(request, new Callback() {
                @Override
                public void onResponse(BaseRequest baseRequest, BaseResponse baseResponse) {

                    // Runs for every response the library delivers, including ones where Telegram
                    // reports an error; I/O failures go to onFailure instead, which fires no
                    // trigger.
                    onSetProcessOutput();
                    triggerNext();
                }

                @Override
                public void onFailure(BaseRequest baseRequest, IOException e) {

                }
            });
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
