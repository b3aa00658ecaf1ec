{"REQRESULT":0,"RESULTCODE":0,"MSG":"","release":{"versionCode":1,"versionName":"1.0","msg":"","url":"http://127.0.0.1:8080/app.apk","fileMd5":"","forceVersionCode":0},"beta":null}
