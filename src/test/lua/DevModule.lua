-- a module that is stored as bytecode and run again (DevicesStorageTest)
moduleRuns = (moduleRuns or 0) + 1
return moduleRuns * 10
