{"REQRESULT":0,"RESULTCODE":0,"MSG":"","RESULTJSON":[{"pic":"http://127.0.0.1:8080/images/advert1.png","url":"http://127.0.0.1:8080/mobile/login.aspx"}]}
