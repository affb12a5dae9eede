/*
 * Stores a truststore sent as the raw request body under the gateway data directory, in
 * modules/<moduleId>/uploads/truststores. The constructor fixes that directory once, and handle
 * delegates to saveTruststore. saveTruststore rejects multipart bodies and creates the directory
 * on demand. It takes the file name from the "name" request parameter after sanitizeFileName drops
 * any directory part, then writes the body through a temporary file that is moved over the target.
 * Responses are JSON with "ok" and either "error" or fileName, storedPath and bytes.
 */
package com.zentevo.devicemirroring.web;

import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.gateway.dataroutes.RequestContext;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteHandler;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Instant;

public class TruststoreUploadHandler implements RouteHandler {

    private final Path truststoreDir;

    public TruststoreUploadHandler(GatewayContext gatewayContext, String moduleId) {
        this.truststoreDir = gatewayContext.getSystemManager().getDataDir().toPath()
            .resolve("modules")
            .resolve(moduleId)
            .resolve("uploads")
            .resolve("truststores");
    }

    public JsonObject saveTruststore(RequestContext ctx, HttpServletResponse response) throws Exception {
        HttpServletRequest request = ctx.getRequest();
        JsonObject body = new JsonObject();

        String contentType = request.getContentType();
        // Lower-casing catches any capitalization of multipart types; a request with no content
        // type is accepted.
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            response.setStatus(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
            body.addProperty("ok", false);
            body.addProperty("error", "Expected a raw binary request body, not multipart form data.");
            return body;
        }

        // Creating the directory is a no-op when it already exists, so it is safe to run on every
        // upload.
        Files.createDirectories(truststoreDir);

        String requestedName = request.getParameter("name");
        String fileName = sanitizeFileName(requestedName);
        if (fileName.isBlank()) {
            // With no usable name, the default is "truststore-" plus the current epoch
            // milliseconds plus ".bin".
            fileName = "truststore-" + Instant.now().toEpochMilli() + ".bin";
        }

        // A name that is already stored is overwritten by the move below.
        Path targetPath = truststoreDir.resolve(fileName);
        // The body is copied to a temporary file first, so an upload that is rejected leaves an
        // earlier file of the same name as it was.
        Path uploadPath = Files.createTempFile(truststoreDir, "upload-", ".tmp");
        long bytesCopied;
        try (InputStream inputStream = request.getInputStream()) {
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // file, and Files.copy would otherwise throw FileAlreadyExistsException.
            bytesCopied = Files.copy(inputStream, uploadPath, StandardCopyOption.REPLACE_EXISTING);
        }

        // An empty body gives 0 bytes; the temporary file is deleted and the target is never
        // touched.
        if (bytesCopied <= 0) {
            Files.deleteIfExists(uploadPath);
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            body.addProperty("ok", false);
            body.addProperty("error", "No file content was received.");
            return body;
        }

        // The temporary file sits in the same directory as the target, and any file already at the
        // target path is replaced.
        Files.move(uploadPath, targetPath, StandardCopyOption.REPLACE_EXISTING);

        response.setStatus(HttpServletResponse.SC_OK);
        body.addProperty("ok", true);
        body.addProperty("fileName", fileName);
        body.addProperty("storedPath", targetPath.toString());
        body.addProperty("bytes", bytesCopied);
        return body;
    }

    // Strips any directory part from the client-supplied name.
    private static String sanitizeFileName(String rawName) {
        // Only the last path element is kept, so "../certs/a.jks" becomes "a.jks" and the file
        // stays inside the truststore directory.
        if (rawName == null || rawName.isBlank()) {
            return "";
        }

        // A bare root such as "/" has no file name and gets the default name.
        Path fileName = Paths.get(rawName).getFileName();
        return fileName == null ? "" : fileName.toString();
    }

    @Override
    public Object handle(RequestContext ctx, HttpServletResponse response) throws Exception {
        // Route entry point; all request handling is in saveTruststore.
        return saveTruststore(ctx, response);
    }
}
