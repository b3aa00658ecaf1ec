<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Login</title></head>
<body><h1>Login</h1></body></html>
