#!/bin/sh
# Levanta los sustitutos (stubs/servidor.py) de app-server.example y media-portal.example en
# 127.0.0.1:443, ejecuta desde la raíz del proyecto el comando dado y los detiene al terminar.
# Antes crea, si faltan, el certificado del sustituto, el almacén de confianza y el archivo hosts
# que la JVM de las pruebas lee (argLine de surefire en pom.xml).
set -e
cd "$(dirname "$0")"
mkdir -p gen
if [ ! -f gen/confianza.p12 ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=media-portal.example \
    -addext subjectAltName=DNS:app-server.example,DNS:media-portal.example \
    -keyout gen/clave.pem -out gen/cert.pem 2>/dev/null
  keytool -importcert -noprompt -alias stubs -file gen/cert.pem -keystore gen/confianza.p12 \
    -storetype PKCS12 -storepass sustituto
fi
echo "127.0.0.1 app-server.example media-portal.example" > gen/hosts
python3 servidor.py &
trap "kill $!" EXIT
sleep 1
cd ..
"$@"
