-- Config: read by Bootstrap before anything is registered. Points the client at its server: the socket
-- multiplexer (smuxserver/smuxport, project smuxproject) and the HTTP servers by name. Here it is the
-- stand-in server of stubs/server on this machine (see the README's start command).
Config = {
	smuxserver = "127.0.0.1",
	smuxport = 7070,
	smuxproject = "m2active",
	httpServers = { files = "http://127.0.0.1:7080/" },
}

VersionInfo = { buildNumber = 1 }
