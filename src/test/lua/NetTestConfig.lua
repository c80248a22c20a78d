-- Config for the network tests: the client talks to the stand-in server the test started on port TestSmuxPort.
Config = { smuxserver = "127.0.0.1", smuxport = TestSmuxPort, smuxproject = "m2active" }
VersionInfo = { buildNumber = 1 }
