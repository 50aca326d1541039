/*
 * Spring's base converter calls readInternal and writeInternal for application/json bodies.
 * Because supports always answers true, any class qualifies, and the mapper does all the JSON work
 * on UTF-8 text.
 */
package com.ralrelix.android.http;

import com.zalsavo.faar.json.JsonMapper;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Reads and writes every request and response body as JSON through a {@link JsonMapper}.
 */
public class JsonMapperMessageConverter extends AbstractHttpMessageConverter<Object> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final JsonMapper mapper;

    public JsonMapperMessageConverter(JsonMapper mapper) {
        // Sets application/json as the one media type this converter reads and writes.
        super(MediaType.APPLICATION_JSON);
        this.mapper = mapper;
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        return true;
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        Reader reader = new InputStreamReader(inputMessage.getBody(), UTF_8);
        try {
            return mapper.fromJson(reader, clazz);
        } catch (RuntimeException e) {
            // Any runtime error from the mapper becomes Spring's HttpMessageNotReadableException,
            // keeping the cause; IOExceptions from the stream pass through unchanged.
            throw new HttpMessageNotReadableException("Could not read JSON: " + e.getMessage(), e);
        }
    }

    @Override
    protected void writeInternal(Object value, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        Writer writer = new OutputStreamWriter(outputMessage.getBody(), UTF_8);
        writer.write(mapper.toJson(value));
        // Flush pushes the buffered text to the body; the writer is not closed, so the body stream
        // is left open for its owner.
        writer.flush();
    }
}
