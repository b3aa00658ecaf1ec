<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Home</title></head>
<body><h1>Home</h1></body></html>
