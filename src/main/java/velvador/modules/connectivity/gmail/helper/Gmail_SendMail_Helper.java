/*
 * Builds outgoing mail with JavaMail and sends it through the Gmail API. RX_SendMail picks
 * createEmailWithAttachment or createEmail depending on the file. sendMessage then turns the
 * MimeMessage into a Gmail Message with createMessageWithEmail and posts it. The work runs on io
 * threads, and the sent message is delivered on the Android main thread. The JavaMail Session only
 * serves to build the message; no SMTP transport is used.
 */
package velvador.modules.connectivity.gmail.helper;

import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.google.api.services.gmail.Gmail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Gmail_SendMail_Helper
{
    public static Observable<com.google.api.services.gmail.model.Message> RX_SendMail(
            Gmail service,
            final String to,
            final String from,
            final String subject,
            final String body,
            final File file
    )
    {
        return Observable.create(new ObservableOnSubscribe<com.google.api.services.gmail.model.Message>()
        {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<com.google.api.services.gmail.model.Message> emitter)
                    throws Exception
            {
                MimeMessage mime = null;
                // A null file, a directory, or a path that does not exist all fall back to a plain
                // text email with no attachment and no error.
                if (file != null && file.isFile())
                {
                    mime = createEmailWithAttachment(to, from, subject, body, file);
                }
                else
                {
                    mime = createEmail(to, from, subject, body);
                }

                // The message is always sent as the account behind the service's credential, named
                // by the special user id me. The from argument only fills the From header.
                emitter.onNext(sendMessage(service, "me", mime));

                emitter.onComplete();
            }
        })

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                .doOnError(new Consumer<Throwable>()
                {
                    // The error goes on to the subscriber, which reports the failed send.
                    @Override public void accept(Throwable e) throws Exception
                    {
                        Log.e("RX_SendMail", "apply -> " + e.getMessage());
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<com.google.api.services.gmail.model.Message>()
                {
                    @Override public void accept(com.google.api.services.gmail.model.Message result)
                            throws Exception
                    {
                        if (result == null)
                            return;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static com.google.api.services.gmail.model.Message sendMessage(
            Gmail service,
            String userId,
            MimeMessage message
    ) throws MessagingException, IOException
    {
        // send returns the stored message. Its id is printed along with its full JSON before it is
        // returned to the caller.
        com.google.api.services.gmail.model.Message m = createMessageWithEmail(message);
        m = service.users().messages().send(userId, m).execute();
        System.out.println("Message id: " + m.getId());
        System.out.println(m.toPrettyString());
        return m;
    }

    public static MimeMessage createEmail(
            String to,
            String from,
            String subject,
            String bodyText
    ) throws MessagingException
    {
        Properties props = new Properties();
        // getDefaultInstance returns a process-wide Session that is created on the first call, so
        // properties passed in later calls would not apply. Both builders pass an empty set.
        Session session = Session.getDefaultInstance(props, null);

        MimeMessage email = new MimeMessage(session);

        email.setFrom(new InternetAddress(from));
        email.addRecipient(Message.RecipientType.TO,
                new InternetAddress(to));
        email.setSubject(subject);
        // setText makes the whole body a single text/plain part.
        email.setText(bodyText);
        return email;
    }

    /**
     * The full serialized MIME message, headers included, is encoded as one string and set on a
     * new Message through setRaw().
     */
    public static com.google.api.services.gmail.model.Message createMessageWithEmail(MimeMessage emailContent)
            throws MessagingException, IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        emailContent.writeTo(buffer);
        byte[] bytes = buffer.toByteArray();
        // Gmail's raw field takes base64url text, and the URL-safe encoder uses - and _ and adds
        // no padding. For example, 3 bytes become exactly 4 characters.
        String encodedEmail = com.google.api.client.util.Base64.encodeBase64URLSafeString(bytes);
        com.google.api.services.gmail.model.Message message = new com.google.api.services.gmail.model.Message();
        message.setRaw(encodedEmail);
        return message;
    }


    /**
     * Builds a multipart message, which MimeMultipart gives the mixed subtype by default, with the
     * text body first and the file second.
     */
    public static MimeMessage createEmailWithAttachment(

            String to,
            String from,
            String subject,
            String bodyText,
            File file
    ) throws MessagingException, IOException
    {
        Properties props = new Properties();
        Session session = Session.getDefaultInstance(props, null);

        MimeMessage email = new MimeMessage(session);

        email.setFrom(new InternetAddress(from));
        email.addRecipient(Message.RecipientType.TO,
                new InternetAddress(to));
        email.setSubject(subject);


        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        mimeBodyPart.setContent(bodyText, "text/plain");

        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(mimeBodyPart);

        mimeBodyPart = new MimeBodyPart();
        // FileDataSource reads the file only when the message is written out in
        // createMessageWithEmail, and it guesses the content type from the file name.
        FileDataSource source = new FileDataSource(file);

        mimeBodyPart.setDataHandler(new DataHandler(source));
        // Only the file's name, without its folders, is set as the attachment name.
        mimeBodyPart.setFileName(file.getName());

        multipart.addBodyPart(mimeBodyPart);

        email.setContent(multipart);

        return email;
    }
}
