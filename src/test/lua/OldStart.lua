-- An older start module that NetworkTest puts in the client's cache before the client starts.
Start = {}
startFrom = "cache"
