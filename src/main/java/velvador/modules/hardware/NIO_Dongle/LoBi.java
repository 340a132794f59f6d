/*
 * Turns incoming triggers into text commands for a dongle and publishes each one on the command
 * output. process first pulls all input pins, then matches the trigger ID. The digital-out trigger
 * compares each of six boolean pins with the last value sent and emits a set or clear command only
 * for pins that changed. The ADC, digital-in, PWM, navigation and send triggers each emit one
 * fixed or input-derived command. Set_Command_Out stores the command and pushes outputs before the
 * caller fires the next trigger, so downstream modules read the new command. The connect trigger
 * only copies the address input to the address output.
 */
package velvador.modules.hardware.NIO_Dongle;

import android.content.Context;
import android.util.Log;

import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;

import velvador.modules.hardware.R;

public class LoBi extends com.nio.xcore.Module {


    // region [Attributes]
    /*************************************************************************/
    static final String NAME = "NIO Dongle/LoBi";


    static final int ICON = R.drawable.tools_icon_hardware_lobi_64;
    static ModuleModel model = ModuleModel.MODULE;


    /*************************************************************************/
    static final int TRIGGER_NEXT = 200;

    /**
     * Trigger IDs 100 to 113 select the command in process, so each must stay distinct from the
     * others and from TRIGGER_NEXT.
     */
    final static int TIGGER_ID_SEND = 100;
    final static int TIGGER_ID_DIGITAL_OUT = 101;
    final static int TIGGER_ID_PWM = 102;
    final static int TIGGER_ID_CONNECT = 103;
    final static int TIGGER_ID_REQUEST_DIGITAL_IN0 = 104;
    final static int TIGGER_ID_REQUEST_DIGITAL_IN1 = 105;

    final static int TIGGER_ID_REQUEST_ADC0 = 106;
    final static int TIGGER_ID_REQUEST_ADC1 = 107;
    final static int TIGGER_ID_REQUEST_ADC2 = 108;
    final static int TIGGER_ID_REQUEST_ADC3 = 109;

    final static int TIGGER_ID_NAVIGATION_UP = 110;
    final static int TIGGER_ID_NAVIGATION_DOWN = 111;
    final static int TIGGER_ID_NAVIGATION_RIGHT = 112;
    final static int TIGGER_ID_NAVIGATION_LEFT = 113;

    /*************************************************************************/
    @InputTrigger(ID = TIGGER_ID_SEND, POSITION = Position.LEFT, Label = "TrigReq", Location = 3)
    char trig_inreq;

    /**
     * The only output trigger. Every command path except connect fires it through triggerNext
     * after command_out is set.
     */
    @OutputTrigger(ID = TRIGGER_NEXT, POSITION = Position.RIGHT, Label = "Trigout", Location = 4)
    char trig_out;
    /*************************************************************************/
    @InputTrigger(ID =TIGGER_ID_CONNECT, POSITION = Position.LEFT, Label = "Tr.Connect", Location = 13)
    char trig_in_connect;
    @InputTrigger(ID = TIGGER_ID_DIGITAL_OUT, POSITION = Position.LEFT, Label = "TrigDigital", Location = 10)
    char trig_in_digital;
    @InputTrigger(ID = TIGGER_ID_PWM, POSITION = Position.LEFT, Label = "Tr.PWM", Location = 12)
    char trig_in_pwm;

    @InputTrigger(ID = TIGGER_ID_REQUEST_ADC0, POSITION = Position.RIGHT, Label = "GetADC0", Location = 6)
    char trig_in_adc0;
    @InputTrigger(ID = TIGGER_ID_REQUEST_ADC1, POSITION = Position.RIGHT, Label = "GetADC1", Location = 7)
    char trig_in_adc1;
    @InputTrigger(ID = TIGGER_ID_REQUEST_ADC2, POSITION = Position.RIGHT, Label = "GetADC2", Location = 8)
    char trig_in_adc2;
    @InputTrigger(ID = TIGGER_ID_REQUEST_ADC3, POSITION = Position.RIGHT, Label = "GetADC3", Location = 9)
    char trig_in_adc3;


    @InputTrigger(ID = TIGGER_ID_REQUEST_DIGITAL_IN0, POSITION = Position.LEFT, Label = "GetIN0", Location = 14)
    char trig_in_in0;
    @InputTrigger(ID = TIGGER_ID_REQUEST_DIGITAL_IN1, POSITION = Position.LEFT, Label = "GetIN1", Location = 15)
    char trig_in_in1;

    @InputTrigger(ID = TIGGER_ID_NAVIGATION_UP, POSITION = Position.RIGHT, Label = "UP", Location = 10)
    char trig_in_up;
    @InputTrigger(ID = TIGGER_ID_NAVIGATION_DOWN, POSITION = Position.RIGHT, Label = "DOWN", Location = 11)
    char trig_in_down;
    @InputTrigger(ID = TIGGER_ID_NAVIGATION_RIGHT, POSITION = Position.RIGHT, Label = "RIGHT", Location = 12)
    char trig_in_right;
    @InputTrigger(ID = TIGGER_ID_NAVIGATION_LEFT, POSITION = Position.RIGHT, Label = "LEFT", Location = 13)
    char trig_in_left;



    /*************************************************************************/

    @InputPin(ID = 1, POSITION = Position.LEFT, Location = 1, Label = "Addr", TAG = PortType.STRING, PackingType = PackingType.SINGLE, CLASS = String.class)
    String bl_address = "";

    /**
     * Sent unchanged as the command when the send trigger fires.
     */
    @InputPin(ID = 2, POSITION = Position.LEFT, Location = 2, Label = "Req", TAG = PortType.STRING, PackingType = PackingType.SINGLE, CLASS = String.class)
    String request_input = "";

    /**
     * Pins O0 to O5 drive digital outputs 0 to 5. True maps to ATS<n> and false to ATC<n>, and
     * they are read only on the digital-out trigger.
     */
    @InputPin(ID = 3, POSITION = Position.LEFT, Location = 4, Label = "O0", TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean D_OUT0 = false;

    @InputPin(ID = 4, POSITION = Position.LEFT, Location = 5, Label = "O1", TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean D_OUT1 = false;

    @InputPin(ID = 5, POSITION = Position.LEFT, Location = 6, Label = "O2", TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean D_OUT2 = false;

    @InputPin(ID = 6, POSITION = Position.LEFT, Location = 7, Label = "O3", TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean D_OUT3 = false;

    @InputPin(ID = 7, POSITION = Position.LEFT, Location = 8, Label = "O4", TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean D_OUT4 = false;

    @InputPin(ID = 8, POSITION = Position.LEFT, Location = 9, Label = "O5", TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean D_OUT5 = false;

    /**
     * Appended to ATP in the Number's own string form. An Integer 0 gives ATP0, and a Double 12.5
     * gives ATP12.5.
     */
    @InputPin(ID = 9, POSITION = Position.LEFT, Location = 11, Label = "P1", TAG = PortType.NUMBER, PackingType = PackingType.SINGLE, CLASS = Number.class)
    Number PWM0 =   0;

    /*************************************************************************/
    @OutputPin(ID = 1, POSITION = Position.RIGHT, Location = 2, Label = "Address", TAG = PortType.STRING, PackingType = PackingType.SINGLE, CLASS = String.class)
    String bl_address_out = "";

    /**
     * Holds only the most recent command. Each Set_Command_Out overwrites it, so several commands
     * from one pass reach downstream only because a trigger follows every write.
     */
    @OutputPin(ID = 2, POSITION = Position.RIGHT, Location = 3, Label = "Command", TAG = PortType.STRING, PackingType = PackingType.SINGLE, CLASS = String.class)
    String command_out = "";


    /*************************************************************************/







    Boolean D_OUT0_pre = false;

    /**
     * Like D_OUT0_pre above, these hold the last value sent for each digital output. Because they
     * start false, a first false input emits nothing and a first true input emits ATS<n>.
     */
    Boolean D_OUT1_pre = false;

    Boolean D_OUT2_pre = false;

    Boolean D_OUT3_pre = false;

    Boolean D_OUT4_pre = false;

    Boolean D_OUT5_pre = false;

    //endregion


    ////////////////////////////////////////////////////////////////////////////
    // region [Constructor and Process]

    public LoBi(Context p_context, ClassItem p_class_item) {
        super(p_context, model, p_class_item);
    }


    @Override
    protected void process(int Trigger_id) {

        // Inputs are refreshed before any branch, so comparisons and command text use current pin
        // values.
        onSetProcessInput();

        Log.w("UID_TRIGGER_MASTER", "" + Trigger_id);

        // Only this trigger reads O0 to O5. Other triggers leave the _pre values untouched, so
        // changes made in the meantime are sent at the next digital-out trigger.
        if (Trigger_id == TIGGER_ID_DIGITAL_OUT) {
            Log.v("-->","" + D_OUT0 + D_OUT1 + D_OUT2 + D_OUT3 + D_OUT4 + D_OUT5);


            // Emits only on change. With D_OUT0 true and D_OUT0_pre false, this sends ATS0 and
            // records true, and a repeat trigger with O0 still true sends nothing. A null pin
            // fails the second test and is skipped, keeping the earlier recorded value.
            if (D_OUT0 != D_OUT0_pre && D_OUT0!=null) {
                if (D_OUT0) {
                    Set_Command_Out("ATS0");
                } else {
                    Set_Command_Out("ATC0");
                }
                // Fired once per changed pin, so changing O0 and O3 together produces ATS0 and
                // then ATS3 as two separate trigger events.
                triggerNext();
                // Updated after sending, so the next comparison is against what was actually
                // emitted.
                D_OUT0_pre = D_OUT0;
            }

            if (D_OUT1 != D_OUT1_pre && D_OUT1!=null) {
                if (D_OUT1) {
                    Set_Command_Out("ATS1");
                } else {
                    Set_Command_Out("ATC1");
                }
                triggerNext();
                D_OUT1_pre = D_OUT1;
            }

            if (D_OUT2 != D_OUT2_pre && D_OUT2!=null) {
                if (D_OUT2) {
                    Set_Command_Out("ATS2");
                } else {
                    Set_Command_Out("ATC2");
                }
                triggerNext();
                D_OUT2_pre = D_OUT2;
            }

            if (D_OUT3 != D_OUT3_pre && D_OUT3!=null) {
                if (D_OUT3) {
                    Set_Command_Out("ATS3");
                } else {
                    Set_Command_Out("ATC3");
                }
                triggerNext();
                D_OUT3_pre = D_OUT3;
            }

            if (D_OUT4 != D_OUT4_pre && D_OUT4!=null) {
                if (D_OUT4) {
                    Set_Command_Out("ATS4");
                } else {
                    Set_Command_Out("ATC4");
                }
                triggerNext();
                D_OUT4_pre = D_OUT4;
            }

            if (D_OUT5 != D_OUT5_pre && D_OUT5!=null) {
                if (D_OUT5) {
                    Set_Command_Out("ATS5");
                } else {
                    Set_Command_Out("ATC5");
                }
                triggerNext();
                D_OUT5_pre = D_OUT5;
            }
        }


        if (Trigger_id == TIGGER_ID_PWM) {
            // Sent on every PWM trigger, with no change check, unlike the digital outputs.
            Set_Command_Out("ATP" + PWM0);
            triggerNext();
        }

        if (Trigger_id == TIGGER_ID_CONNECT){
            // Nothing here pushes outputs or fires the trigger. The copied address is published
            // the next time onSetProcessOutput runs, for example when the next command is set.
            bl_address_out=bl_address;
        }

        // Each ADC trigger emits ATA followed by its channel digit, 0 to 3.
        if (Trigger_id == TIGGER_ID_REQUEST_ADC0) {
            Set_Command_Out("ATA0");
            triggerNext();
        }

        if (Trigger_id == TIGGER_ID_REQUEST_ADC1) {
            Set_Command_Out("ATA1");
            triggerNext();
        }

        if (Trigger_id == TIGGER_ID_REQUEST_ADC2) {
            Set_Command_Out("ATA2");
            triggerNext();
        }

        if (Trigger_id == TIGGER_ID_REQUEST_ADC3) {
            Set_Command_Out("ATA3");
            triggerNext();
        }


        if (Trigger_id == TIGGER_ID_REQUEST_DIGITAL_IN0) {
            Set_Command_Out("ATG0");
            triggerNext();
        }

        // From here on the tests form an else-if chain. Because every trigger ID differs, at most
        // one branch in the method matches either way.
        if (Trigger_id == TIGGER_ID_REQUEST_DIGITAL_IN1) {
            Set_Command_Out("ATG1");
            triggerNext();
        }else
        if (Trigger_id == TIGGER_ID_SEND) {
            // The Req input is passed through as it is, including an empty string.
            Set_Command_Out(request_input);
            triggerNext();
        }else
        if (Trigger_id == TIGGER_ID_NAVIGATION_UP) {
            // Navigation triggers send the single-letter commands ATU, ATD, ATR and ATL.
            Set_Command_Out("ATU");
            triggerNext();
        }else
        if (Trigger_id == TIGGER_ID_NAVIGATION_DOWN) {
            Set_Command_Out("ATD");
            triggerNext();
        }else
        if (Trigger_id == TIGGER_ID_NAVIGATION_RIGHT) {
            Set_Command_Out("ATR");
            triggerNext();
        }else
        if (Trigger_id == TIGGER_ID_NAVIGATION_LEFT) {
            Set_Command_Out("ATL");
            triggerNext();
        }



    }

    /**
     * Stores and logs the command, then pushes all outputs, so the new value is on the pin before
     * callers fire triggerNext.
     */
    private void Set_Command_Out(String command) {
        this.command_out = command;
        Log.v("Bluetooth","Set_Command_Out : "+this.command_out);
        onSetProcessOutput();
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    //endregion


}
