/*
 * Picks the frame class for a FrameProperties by its type and delegates construction to that
 * class's static factory.
 */
package com.nio.core.frontpanel.mega.frames.factory;

import android.content.Context;

import com.nio.core.frontpanel.mega.frames.CoordinatorFrame;
import com.nio.core.frontpanel.mega.frames.DrawerLeftFrame;
import com.nio.core.frontpanel.mega.frames.DrawerLeftRightFrame;
import com.nio.core.frontpanel.mega.frames.DrawerRightFrame;
import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.frames.FrameLinearVertical;
import com.nio.core.frontpanel.mega.frames.FrameVertical3Sections;
import com.nio.core.frontpanel.mega.frames.SimpleFrame;
import com.nio.core.frontpanel.mega.frames.model.FrameProperties;

public class FrameFactory {


    public static FrameInterface create (Context context, FrameProperties frameProperties, boolean IsParent_In_ScrollView){
        // The type values 1, 2, 20, 30, 31 and 32 are the ones FrameCollectionDialog offers. Type
        // 10 is handled here but is not in that list.
        if (frameProperties.type == 1 ){
            return   FrameVertical3Sections.create(context, frameProperties,IsParent_In_ScrollView);
        }
        else if (frameProperties.type == 2){
            return   SimpleFrame.create(context, frameProperties,IsParent_In_ScrollView);
        }
        else if ( frameProperties.type == 10 ) {
            // This class's factory method is named createFromProperties, unlike the others.
            return FrameLinearVertical.createFromProperties(context,frameProperties,IsParent_In_ScrollView);
        }
        else if ( frameProperties.type == 20 ) {
            return CoordinatorFrame.create(context,frameProperties,IsParent_In_ScrollView);
        }
        else if ( frameProperties.type == 30 ) {
            return DrawerLeftFrame.create(context,frameProperties,IsParent_In_ScrollView);
        }
        else if ( frameProperties.type == 31 ) {
            return DrawerRightFrame.create(context,frameProperties,IsParent_In_ScrollView);
        }
        else if ( frameProperties.type == 32 ) {
            return DrawerLeftRightFrame.create(context,frameProperties,IsParent_In_ScrollView);
        }
        else {
            // Any other type yields null, so callers must check the result before using it.
            return  null;
        }
    }



}
