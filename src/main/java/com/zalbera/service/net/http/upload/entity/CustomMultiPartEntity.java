package com.zalbera.service.net.http.upload.entity;

import com.zalbera.service.net.http.upload.interfaces.IUploadResumeCallable;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 自定义通知进度界面的Entity
 */
public class CustomMultiPartEntity<M> extends MultipartEntity {

    /**
     * 监听接口
     */
    private final IUploadResumeCallable<M> listener;

    /**
     * 重写父类并添加了自定义的进度条接口
     * @param listener
     */
    public CustomMultiPartEntity(IUploadResumeCallable<M> listener){this.listener = listener;}

    /**
     * 输出
     * @param outstream
     * @throws IOException
     */
    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The target stream is wrapped on every call, so each writeTo counts from zero. The
        // listener sees the bytes of the whole multipart body, including boundaries and part
        // headers, not only file content.
        super.writeTo(new CountingOutputStream<M>(outstream, this.listener));
    }

    /**
     *
     * @param multipartMode
     * @param listener
     */
    public CustomMultiPartEntity(final HttpMultipartMode multipartMode,
                                 final IUploadResumeCallable<M> listener) {
        // A null boundary lets the parent class generate one. Part text is encoded as UTF-8.
        super(multipartMode, null, Charset.forName("UTF-8"));
        this.listener = listener;
    }

    /**
     *
     * @param multipartMode
     * @param boundary
     * @param charset
     */
    public CustomMultiPartEntity(final HttpMultipartMode multipartMode,final String boundary, final Charset charset,
                                 final IUploadResumeCallable<M> listener) {
        super(multipartMode, boundary, charset);
        this.listener = listener;
    }

    /**
     * 自定义输出流
     * @param <M>
     */
    public static class CountingOutputStream<M> extends FilterOutputStream {

        /**
         * 监听
         */
        private final IUploadResumeCallable<M> listener;
        /**
         * 已传输大小
         */
        private long transferred;

        /**
         * Every write reports to the listener; with a null listener the bytes are only counted.
         */
        public CountingOutputStream(final OutputStream out, final IUploadResumeCallable<M> listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * 输出到母类中 流中
         * @param b
         * @param off
         * @param len
         * @throws IOException
         */
        public void write(byte[] b, int off, int len) throws IOException {
            // This writes straight to out rather than calling super.write. The parent would call
            // write(int) once per byte and count each byte twice. The listener is called only
            // after the write returns, so a failed write throws before the count grows.
            out.write(b, off, len);
            this.transferred += len;
            //当已传输输大小更新时，调用对应监听
            if (null != this.listener)
                this.listener.onSizeChange(this.transferred);
        }

        /**
         * 输出到母类中 流中
         * @param b
         * @throws IOException
         */
        public void write(int b) throws IOException {
            // Each single byte adds one to the total, for example 99 becomes 100.
            out.write(b);
            this.transferred++;
            //当已传输输大小更新时，调用对应监听
            if (null != this.listener)
                this.listener.onSizeChange(this.transferred);
        }
    }
}
