#!/usr/bin/env python3
"""Sustituto (stub) de los dos servidores de la app, app-server.example y media-portal.example,
en https://127.0.0.1:443 con el certificado que crea arrancar.sh.
- /tv2.0/login.php: sustituye al servidor de licencias; rechaza todos los códigos.
- /v2.0/api.php?config=slider y ?lista=N: datos/slider.json y datos/listaN.json ([] si no existe).
- /v2.0/caster.php: datos/caster.html.
- /medios/...: imágenes y flujos de los canales."""
import http.server
import json
import os
import ssl
import urllib.parse

AQUI = os.path.dirname(os.path.abspath(__file__))
DATOS = os.path.join(AQUI, "datos")


class Manejador(http.server.SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=AQUI, **kwargs)

    def do_GET(self):
        url = urllib.parse.urlparse(self.path)
        consulta = urllib.parse.parse_qs(url.query)
        if url.path == "/tv2.0/login.php":
            self.responder("application/json", json.dumps(
                {"status": "error", "message": "Código no válido o dispositivo no autorizado."}).encode())
        elif url.path == "/v2.0/api.php":
            lista = consulta.get("lista", [""])[0]
            archivo = "slider.json" if "config" in consulta else f"lista{lista}.json"
            # Solo se sirven los archivos de datos/; una lista desconocida recibe un arreglo vacío
            if archivo in os.listdir(DATOS):
                self.responder("application/json", open(os.path.join(DATOS, archivo), "rb").read())
            else:
                self.responder("application/json", b"[]")
        elif url.path == "/v2.0/caster.php":
            self.responder("text/html; charset=utf-8", open(os.path.join(DATOS, "caster.html"), "rb").read())
        elif url.path.startswith("/medios/") and ".." not in url.path:
            super().do_GET()
        else:
            self.send_error(404)

    def responder(self, tipo, cuerpo):
        self.send_response(200)
        self.send_header("Content-Type", tipo)
        self.send_header("Content-Length", str(len(cuerpo)))
        self.end_headers()
        self.wfile.write(cuerpo)


contexto = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
contexto.load_cert_chain(os.path.join(AQUI, "gen", "cert.pem"), os.path.join(AQUI, "gen", "clave.pem"))
servidor = http.server.ThreadingHTTPServer(("127.0.0.1", 443), Manejador)
servidor.socket = contexto.wrap_socket(servidor.socket, server_side=True)
servidor.serve_forever()
