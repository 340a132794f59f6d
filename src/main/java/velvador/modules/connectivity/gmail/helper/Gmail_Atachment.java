package velvador.modules.connectivity.gmail.helper;

import android.os.Environment;
import android.util.Log;

import b.a.d.e_2;
import b.a.i_2;
import b.a.j;

import com.google.a.b.a.a.k;
import com.google.a.b.a.a.l;
import com.google.a.b.a.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Gmail_Atachment
{
    public static i_2<File> RX_DownloadAttachment(
            a_2 service,
            final String userId,
            final String messageId,
            final k part
    )
    {
        return i_2.a(new b.a.k<File>()
        {
            @Override
            public void subscribe(j<File> emitter)
                    throws Exception
            {
                // Only a non-null file reaches emitter.a(file). emitter.a() is called in both
                // cases.
                File file = DownloadAttachments(service, userId, messageId, part);

                Log.v("RX_DownloadAttachment", "file= " + file);

                if (file != null)
                {
                    emitter.a(file);
                }

                emitter.a();
            }
        })

                .a(b.a.h.a_2.b())

                .b(new e_2<File>()
                {
                    @Override public void accept(File file) throws Exception
                    {
                    }
                })

                .b(b.a.h.a_2.b())

                .a(b.a.a.b.a_2.a());
    }

    /**
     * Returns null when part.e() is null or empty, or when that name resolves outside
     * nio/gmail/attachment under Downloads.
     */
    public static File DownloadAttachments(
            a_2 service,
            String userId,
            String messageId,
            k part
    ) throws IOException
    {
        File file = null;
        if (part.e() != null && part.e().length() > 0)
        {
            //Download Attachment

            String filename = part.e();

            String attId = part.a().a();
            l attachPart = service.i().c().a().a(
                    userId,
                    messageId,
                    attId
            ).e();

//                        Convert the Base64 data to a byte array
            byte[] fileByteArray = new com.google.a.a.e.b.a.a.a.a.a_2(true).b(attachPart.e());

//                        Create File stream

            java.io.File PATH = android.os.Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
            );

            File f = new File(PATH, "nio/gmail/attachment");

            file = new File(f, filename);

            // Canonical paths resolve ".." in the name, so a name that climbs out of the folder is
            // rejected. The added separator stops a sibling folder such as "attachment2" from
            // passing the prefix test.
            if (!file.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator))
            {
                Log.v("DownloadAttachments", "filename outside attachment folder: " + filename);
                return null;
            }


            // An existing file with the same name is returned unchanged. The freshly fetched bytes
            // are not written, so another attachment that reuses a name gets the old file.
            if (file.exists() && file.isFile())
            {
                Log.v("DownloadAttachments", "LOAD FROM CATCH   file_out= " + file.getPath());
            }
            else
            {
                // mkdirs builds the whole folder chain on first use.
                if (!file.getParentFile().exists() || !file.getParentFile().isDirectory())
                {
                    file.getParentFile().mkdirs();
                }

                FileOutputStream fileOutFile =
                        new FileOutputStream(file);

                fileOutFile.write(fileByteArray);
                fileOutFile.close();
            }
        }

        return file;
    }
}
