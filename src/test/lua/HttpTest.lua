-- HTTP tests: every request goes to the stand-in (m2active.http.base rewrites the hosts); results land in `results`.
-- Named requests use Config's server "files".
results = {}
errors = {}

local function keep(name)
	return function(self)
		if self.status == HttpOperation.OK then
			results[name] = self.receivedData or self.rawTextData or "done"
		else
			errors[name] = self.httpStatusCode
		end
	end
end

function get()
	local op = HttpGetOperation.new("v1/data.json", "files")
	op.resultHandler = keep("get")
	op:execute()
end

function xml()
	local op = HttpGetOperation.new("v1/laps.xml", "files")
	op.resultHandler = keep("xml")
	op:execute()
end

function post()
	local op = HttpPostOperation.new("http://example.com/form")
	op.bodyType = HttpOperation.BODY_WWW_FORM_URLENCODED
	op:addFormParameter("name", "a b&c")
	op:addFormParameter("n", 3)
	op.resultHandler = keep("post")
	op:execute()
end

function put()
	local op = HttpPutOperation.new("v1/item/7", "files")
	op.bodyType = HttpOperation.BODY_TEXT_PLAIN
	op.body = "hello put"
	op.resultHandler = keep("put")
	op:execute()
end

function created()
	local op = HttpPostOperation.new("http://example.com/created")
	op.bodyType = HttpOperation.BODY_TEXT_PLAIN
	op.body = "new item"
	op.resultHandler = keep("created")
	op:execute()
end

function delete()
	local op = HttpDeleteOperation.new("https://example.com/item/9")
	op.resultHandler = keep("delete")
	op:execute()
end

function oauth()
	local op = HttpPostOperation.new("http://example.com:8080/oauth/res")
	op.bodyType = HttpOperation.BODY_WWW_FORM_URLENCODED
	op:addFormParameter("status", "hi there!")
	op:addParameter("q", "x~y")
	op:setOauthConsumerKeyAndSecret("ckey", "csecret")
	op:setOauthTokenKeyAndSecret("tkey", "tsecret")
	op.resultHandler = keep("oauth")
	op:execute()
end

function oauthColon()
	local op = HttpPostOperation.new("http://example.com/v1/a:b")
	op.bodyType = HttpOperation.BODY_WWW_FORM_URLENCODED
	op:addFormParameter("n", 1)
	op:addParameter("q", 2)
	op:setOauthConsumerKeyAndSecret("ckey", "csecret")
	op.resultHandler = keep("oauthColon")
	op:execute()
end

function missing()
	local op = HttpGetOperation.new("http://example.com/missing.json")
	op.resultHandler = keep("missing")
	op:execute()
end

function queued()
	for i = 1, 4 do
		HttpGetOperation.new("http://example.com/slow"):execute()
	end
	local op = HttpGetOperation.new("v1/data.json", "files")
	op.resultHandler = function(self) results.queued = self.status end
	op:execute()
	op:cancel()
end

function image()
	results.image = ImageManager.loadHttpImage("http://img.example.com/img/pic.png")
end

function httpsImage()
	results.httpsImage = ImageManager.loadHttpImage(HttpGetOperation.new("https://secure.example.com/img/pic.png"))
end
