// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.web;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Serves /res/&lt;alias&gt;/&lt;path&gt; from a module's mounted classpath folder. */
public class MountedResourceServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    private final Map<String, String> folders = new ConcurrentHashMap<>();
    private final Map<String, ClassLoader> loaders = new ConcurrentHashMap<>();

    public void mount(String alias, String folder, ClassLoader loader) {
        folders.put(alias, folder);
        loaders.put(alias, loader);
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getPathInfo() == null ? "" : req.getPathInfo();
        int slash = path.indexOf('/', 1);
        String alias = slash < 0 ? null : path.substring(1, slash);
        String rest = slash < 0 ? "" : path.substring(slash + 1);
        if (alias == null || !folders.containsKey(alias) || rest.isEmpty() || rest.contains("..")) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        try (InputStream in = loaders.get(alias).getResourceAsStream(folders.get(alias) + "/" + rest)) {
            if (in == null) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            String type = getServletContext().getMimeType(rest);
            resp.setContentType(type != null ? type : rest.endsWith(".js") ? "text/javascript" : "application/octet-stream");
            in.transferTo(resp.getOutputStream());
        }
    }
}
