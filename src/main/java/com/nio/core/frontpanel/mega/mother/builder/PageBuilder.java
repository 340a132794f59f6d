/*
 * Rebuilds a MotherPage from a Gson-mapped description of frames, guidelines and barriers. build
 * empties the page, removes duplicate sections in each frame, creates frames through FrameFactory,
 * then attaches each Guideline and Barrier to the section named by its FrameID and SectionID.
 * Frame-to-section links are resolved last, after every frame exists, so a frame can link to a
 * section of a frame that comes later in the list. Each private finder walks page.getFrames() and
 * returns the first match or null.
 */
package com.nio.core.frontpanel.mega.mother.builder;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;

import com.google.gson.annotations.SerializedName;
import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.frames.factory.FrameFactory;
import com.nio.core.frontpanel.mega.frames.model.FrameProperties;
import com.nio.core.frontpanel.mega.mother.MotherPage;
import com.nio.core.frontpanel.mega.mother.builder.model.BarrierConfig;
import com.nio.core.frontpanel.mega.mother.builder.model.GuidelineConfig;
import com.nio.core.frontpanel.mega.mother.properties.PageSize;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.frontpanel.mega.sections.properties.SectionProperties;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PageBuilder {

    private static final String TAG_LOG=PageBuilder.class.getSimpleName();

    /**
     * Gson TypeToken form of the PageBuilder type.
     */
    private static final Type type = new com.google.gson.reflect.TypeToken<PageBuilder>() {
    }.getType();


    /**
     * The page is cleared before the null check, so a null description leaves an initialized but
     * empty page. The description itself is changed: section lists are rewritten and broken links
     * are reset.
     */
    public static void build(Context context, MotherPage page, PageBuilder serialized,boolean autonomous_mode ) {
        page.removeAllViews();
        page.init();

        if (serialized == null)
            return ;

        for (FrameProperties f : serialized.frameProperties) {
            //copy, since the section list is cleared below
            List<SectionProperties> existingSectionList = new ArrayList<>(f.getSections());



            // Keyed by SectionID, so a later entry overwrites an earlier one with the same ID; for
            // IDs 3, 1, 3 the map keeps 1 and the second 3.
            SparseArray<SectionProperties> index_section = new SparseArray<>();
            for (SectionProperties s : existingSectionList) {

                index_section.put(s.SectionID,s);
            }


            //eliminate duplicated SectionProperties (the last one per SectionID is kept)
            f.getSections().clear();

            // SparseArray iterates in ascending key order, so sections are re-added sorted by
            // SectionID rather than in their original order.
            for(int i=0;i<index_section.size();i++){
                f.getSections().add(index_section.valueAt(i));
            }


            // A null frame is skipped, so its sections cannot be targets for the guidelines,
            // barriers or links below.
            FrameInterface frame = FrameFactory.create(context, f,autonomous_mode);
            if (frame == null)
                continue;

            page.addFrame(frame);
        }


        for(GuidelineConfig g: serialized.guidelines){
            Guideline o = GuidelineConfig.createGuideline(context,g);
            o.setId(g.param.ViewID);



            // This needs the frames added above, since addViewToPage finds its target through
            // page.getFrames().
            addViewToPage(page,o,g.param.FrameID,g.param.SectionID);


        }

        for(BarrierConfig g: serialized.barriers){
            Barrier o = BarrierConfig.createBarrier(context,g);
            o.setId(g.param.ViewID);



            addViewToPage(page,o,g.param.FrameID,g.param.SectionID);


        }

        //link frames to section

        for(FrameInterface f: page.getFrames()) {

            int Link_Section_ID=f.getFrameProperties().Link_Section_ID;
            int Link_Frame_ID=f.getFrameProperties().Link_Frame_ID;

            // Both IDs must be non-negative to count as a link; -1 marks an unlinked frame.
            if(Link_Section_ID>=0 && Link_Frame_ID>=0){

                SectionInterface s=findSection(page,Link_Frame_ID,Link_Section_ID);
                // When the target section is gone, Link_Section_ID becomes -1, so the check above
                // treats the frame as unlinked whenever these properties are built again.
                if(s!=null){
                    page.assignFrameToSection(f,s);
                }else{


                    //section has been remove, unassign the frame from link
                    f.getFrameProperties().Link_Section_ID=-1;

                }
            }

        }



    }

    /**
     * Matches the frame by getFrameID() and the section by getSectionID(). If a frame with the
     * right ID lacks the section, the search continues through later frames.
     */
    private static SectionInterface findSection(MotherPage page,int frame_uid,int section_uid){

        for(FrameInterface f: page.getFrames()){
            if(f.getFrameID()==frame_uid ){


                    for (int j = 0; j < f.getSections().size(); j++) {
                        SectionInterface s = f.getSections().valueAt(j);

                        if(s.getSectionID()==section_uid){
                            return s;
                        }
                    }




           }

        }



        return null;

    }


    /**
     * A failed lookup only logs an error and drops the view. The view's own layout params, set in
     * createGuideline or createBarrier, are passed to the section's applyLayoutParams.
     */
    private static void addViewToPage(MotherPage page ,View view,int frame_uid,int section_uid ) {


        Log.i(TAG_LOG,"ADD_VIEW START view id:"+view.getId());
        FrameInterface frame = findFrame(page,frame_uid);

        if (frame == null) {
            Log.e(TAG_LOG, "GenerateMotherPage  frame==null  for frame id:" + frame_uid);
            return;
        }

        SectionInterface section = findSectionInFrame(frame,section_uid);
        if (section == null) {
            Log.e(TAG_LOG, "GenerateMotherPage  section==null  for section id:" + section_uid);
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();


        section.applyLayoutParams(view, layoutParams);

        Log.i(TAG_LOG,"ADD_VIEW END view id:"+view.getId());

    }



    /**
     * Matches on FrameProperties.FrameID rather than getFrameID().
     */
    private static FrameInterface findFrame(MotherPage page,int frame_uid){

        for(FrameInterface f: page.getFrames()){
            if(f.getFrameProperties().FrameID==frame_uid)
                return f;
        }

        return null;
    }


    private static SectionInterface findSectionInFrame(FrameInterface frame,int section_uid ){



            for (int j = 0; j < frame.getSections().size(); j++) {
                SectionInterface s = frame.getSections().valueAt(j);

                if(s.getSectionProperties().SectionID==section_uid){
                    return s;
                }
            }


    return null;
    }



    /**
     * Gson keys. Because the field initializers run, a key missing from the JSON leaves an empty
     * list or a default PageSize.
     */
    @SerializedName("mother_properties")
    PageSize motherProperties = new PageSize();

    @SerializedName("frames_properties")
    ArrayList<FrameProperties> frameProperties = new ArrayList<>();

    @SerializedName("guidelines")
    ArrayList<GuidelineConfig> guidelines = new ArrayList<>();


    @SerializedName("barriers")
    ArrayList<BarrierConfig> barriers = new ArrayList<>();
}
