#!/usr/bin/env python3
"""Stand-in for the AWS web calls the app makes, on this machine (HTTPS, 127.0.0.1:443).

Cognito user pools (InitiateAuth with USER_SRP_AUTH, RespondToAuthChallenge), Cognito identity
(GetId, GetCredentialsForIdentity) and IoT (CreateKeysAndCertificate, AttachPrincipalPolicy).
It checks no password and no signature: every user name signs in. New device certificates are
real ones, signed by the local CA that the MQTT broker trusts.
Usage: aws_standin.py DIR, where DIR holds ca.pem, ca.key, server.pem and server.key.
"""
import base64
import hashlib
import http.server
import json
import os
import secrets
import ssl
import subprocess
import sys
import time

DIR = sys.argv[1]


def b64url(data):
    return base64.urlsafe_b64encode(json.dumps(data).encode()).rstrip(b'=').decode()


def token(user, use):
    claims = {'sub': user, 'username': user, 'cognito:username': user, 'token_use': use,
              'exp': int(time.time()) + 3600, 'iat': int(time.time())}
    return b64url({'alg': 'none'}) + '.' + b64url(claims) + '.c2ln'


def openssl(*args, data=None):
    return subprocess.run(['openssl', *args], input=data, capture_output=True, check=True).stdout


def new_certificate():
    key = openssl('genrsa', '-traditional', '2048')
    csr = openssl('req', '-new', '-key', '/dev/stdin', '-subj', '/CN=device', data=key)
    cert = openssl('x509', '-req', '-CA', os.path.join(DIR, 'ca.pem'), '-CAkey', os.path.join(DIR, 'ca.key'),
                   '-set_serial', str(secrets.randbits(63)), '-days', '365', data=csr)
    public = openssl('rsa', '-pubout', data=key)
    cert_id = hashlib.sha256(cert).hexdigest()
    return {'certificateArn': 'arn:aws:iot:us-east-1:000000000000:cert/' + cert_id,
            'certificateId': cert_id, 'certificatePem': cert.decode(),
            'keyPair': {'PublicKey': public.decode(), 'PrivateKey': key.decode()}}


def cognito(target, body):
    if target == 'AWSCognitoIdentityProviderService.InitiateAuth':
        user = body['AuthParameters']['USERNAME']
        b = secrets.randbits(3000) | (1 << 2999)
        return {'ChallengeName': 'PASSWORD_VERIFIER', 'ChallengeParameters': {
            'SALT': secrets.token_hex(16), 'SRP_B': format(b, 'x'),
            'SECRET_BLOCK': base64.b64encode(secrets.token_bytes(64)).decode(),
            'USERNAME': user, 'USER_ID_FOR_SRP': user}}
    if target == 'AWSCognitoIdentityProviderService.RespondToAuthChallenge':
        user = body['ChallengeResponses']['USERNAME']
        return {'AuthenticationResult': {'IdToken': token(user, 'id'), 'AccessToken': token(user, 'access'),
                                         'RefreshToken': token(user, 'refresh'), 'ExpiresIn': 3600,
                                         'TokenType': 'Bearer'}}
    if target == 'AWSCognitoIdentityService.GetId':
        return {'IdentityId': 'us-east-1:' + hashlib.md5(json.dumps(body.get('Logins')).encode()).hexdigest()}
    if target == 'AWSCognitoIdentityService.GetCredentialsForIdentity':
        return {'IdentityId': body['IdentityId'], 'Credentials': {
            'AccessKeyId': 'ASIA' + secrets.token_hex(8).upper(), 'SecretKey': secrets.token_hex(20),
            'SessionToken': secrets.token_hex(32), 'Expiration': int(time.time()) + 3600}}
    return None


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def answer(self, status, data):
        payload = b'' if data is None else json.dumps(data).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/x-amz-json-1.1')
        self.send_header('Content-Length', str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def body(self):
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        return json.loads(raw) if raw.strip() else {}

    def do_POST(self):
        body = self.body()
        if self.path.startswith('/keys-and-certificate'):
            return self.answer(200, new_certificate())
        result = cognito(self.headers.get('X-Amz-Target', ''), body)
        if result is None:
            return self.answer(400, {'__type': 'UnknownOperationException', 'message': self.headers.get('X-Amz-Target')})
        self.answer(200, result)

    def do_PUT(self):
        self.body()
        if self.path.startswith('/principal-policies/'):
            return self.answer(200, None)
        self.answer(404, {'message': 'Not found'})


server = http.server.ThreadingHTTPServer(('127.0.0.1', 443), Handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(os.path.join(DIR, 'server.pem'), os.path.join(DIR, 'server.key'))
server.socket = context.wrap_socket(server.socket, server_side=True)
server.serve_forever()
