# Stand-in for the app's web server (the real server is not in the project): serves stubs/www on
# 127.0.0.1; any path under /spare/ is served from the same file without the /spare prefix.
import functools
import os
import sys
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "www")


class Handler(SimpleHTTPRequestHandler):
    extensions_map = dict(SimpleHTTPRequestHandler.extensions_map,
                          **{".aspx": "text/html", ".apk": "application/vnd.android.package-archive"})

    def translate_path(self, path):
        if path == "/spare" or path.startswith(("/spare/", "/spare?")):
            path = path[len("/spare"):] or "/"
        return super().translate_path(path)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), functools.partial(Handler, directory=ROOT))
    print("Serving %s on http://127.0.0.1:%d/" % (ROOT, port), flush=True)
    server.serve_forever()
