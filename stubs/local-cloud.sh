#!/bin/bash
# Starts and stops this machine's stand-ins for the app's servers (see README):
#   mosquitto (Debian's) for the AWS IoT broker: TLS on 127.0.0.1:8883 with client certificates
#     from a local CA, and plain MQTT on 127.0.0.1:1883 for local publishers;
#   stubs/aws_standin.py on 127.0.0.1:443 for Cognito's and IoT's web calls;
#   influxd (Debian's influxdb), HTTPS on 127.0.0.1:8086 with the database "sensor".
# The CA, the certificates and the servers' files are kept in .cloud/. The JVM reaches them through
# stubs/hosts and .cloud/truststore.jks (see pom.xml's argLine).
# Usage: stubs/local-cloud.sh start | stop | run COMMAND... (start, run the command, stop)
set -e
cd "$(dirname "$0")/.."
dir=$PWD/.cloud

start() {
    rm -rf "$dir/influx"
    mkdir -p "$dir/influx"
    if [ ! -f "$dir/truststore.jks" ]; then
        openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=local-ca \
            -keyout "$dir/ca.key" -out "$dir/ca.pem" 2>/dev/null
        openssl req -newkey rsa:2048 -nodes -subj /CN=localhost -keyout "$dir/server.key" \
            -out "$dir/server.csr" 2>/dev/null
        names=DNS:$(awk '{$1=""; print substr($0, 2)}' stubs/hosts | sed 's/ /,DNS:/g'),IP:127.0.0.1
        openssl x509 -req -in "$dir/server.csr" -CA "$dir/ca.pem" -CAkey "$dir/ca.key" -set_serial 1 \
            -days 3650 -out "$dir/server.pem" -extfile <(echo "subjectAltName=$names") 2>/dev/null
        keytool -importcert -noprompt -alias local-ca -file "$dir/ca.pem" \
            -keystore "$dir/truststore.jks" -storepass changeit >/dev/null
    fi
    cat > "$dir/mosquitto.conf" <<EOF
user root
per_listener_settings false
allow_anonymous true
persistence false
listener 1883 127.0.0.1
listener 8883 127.0.0.1
cafile $dir/ca.pem
certfile $dir/server.pem
keyfile $dir/server.key
require_certificate true
tls_version tlsv1.2
EOF
    cat > "$dir/influxdb.conf" <<EOF
reporting-disabled = true
bind-address = "127.0.0.1:8088"
[meta]
  dir = "$dir/influx/meta"
[data]
  dir = "$dir/influx/data"
  wal-dir = "$dir/influx/wal"
[monitor]
  store-enabled = false
[http]
  bind-address = "127.0.0.1:8086"
  log-enabled = false
  https-enabled = true
  https-certificate = "$dir/server.pem"
  https-private-key = "$dir/server.key"
EOF
    mosquitto -c "$dir/mosquitto.conf" > "$dir/mosquitto.log" 2>&1 &
    echo $! > "$dir/mosquitto.pid"
    python3 stubs/aws_standin.py "$dir" > "$dir/aws.log" 2>&1 &
    echo $! > "$dir/aws.pid"
    influxd -config "$dir/influxdb.conf" > "$dir/influxd.log" 2>&1 &
    echo $! > "$dir/influxd.pid"
    for port in 443 1883 8883 8086; do
        for i in $(seq 100); do
            (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break
            sleep 0.2
        done
    done
    curl -sf --cacert "$dir/ca.pem" -XPOST https://127.0.0.1:8086/query --data-urlencode 'q=CREATE DATABASE sensor' >/dev/null
}

stop() {
    for name in mosquitto aws influxd; do
        if [ -f "$dir/$name.pid" ]; then
            pid=$(cat "$dir/$name.pid")
            kill "$pid" 2>/dev/null || true
            while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
            rm -f "$dir/$name.pid"
        fi
    done
}

case "$1" in
    start) start ;;
    stop) stop ;;
    run)
        shift
        stop
        start
        status=0
        "$@" || status=$?
        stop
        exit $status
        ;;
    *) echo "usage: $0 start | stop | run COMMAND..." >&2; exit 2 ;;
esac
